/*
 * Runs the game's optional SDK delegates by reflection. init, called from the game activity, keeps
 * the activity and Lua interface, drops earlier delegates and collects class names from meta-data
 * keys starting with Delegate_. onLuaSdkInit then creates each class on the UI thread and calls
 * its init(Activity, Boolean). It also creates the fixed-name channel delegate and passes it the
 * Lua interface. After that, calls go by method name and argument count: invokeDelegate to one
 * named delegate, invokeChannelDelegate to the channel one, and invokeAll sends lifecycle events
 * to all. A missing delegate or method is logged and yields null.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.CallLuaInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the SDK delegates that the manifest lists ("Delegate_<name>" = class name) and the channel
 * delegate, creates them once Lua reports its init, and calls them by method name.
 */
public class SdkMgr {
    private static final String TAG = "SdkMgr";
    public static final String META_PREFIX = "Delegate_";

    private static Activity sActivity;
    private static CallLuaInterface sLuaInterface;
    /**
     * Class names in the order the meta-data bundle lists its keys. A name listed twice is still
     * created only once (see the containsKey check).
     */
    private static final List<String> sDelegateNames = new ArrayList<String>();
    /**
     * Class name to instance. Insertion order is creation order, which is also the order lifecycle
     * events reach the delegates.
     */
    private static final Map<String, Object> sDelegates = new LinkedHashMap<String, Object>();
    /** The account and pay channel's delegate, created by name like the others. */
    private static final String CHANNEL_DELEGATE = "com.ChannelDelegate";
    private static Object sChannelDelegate;

    /** Called by the game activity: reads the delegate list from the manifest. */
    public static void init(Activity activity, CallLuaInterface luaInterface) {
        sActivity = activity;
        sLuaInterface = luaInterface;
        sDelegateNames.clear();
        // a new game activity (a restart): Lua's next init creates the delegates for this one
        sDelegates.clear();
        sChannelDelegate = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if (key.startsWith(META_PREFIX)) {
                        sDelegateNames.add(appInfo.metaData.getString(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: " + e);
        }
        Log.d(TAG, "delegates listed: " + sDelegateNames);
    }

    /** Lua has started: create each delegate and the channel delegate and init them. */
    public static void onLuaSdkInit(final String platform) {
        // Creation runs later, on the UI thread. A call to invokeDelegate made before it runs
        // finds no delegate.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onLuaSdkInit: platform = " + platform);
                Boolean debug = Cocos2dxActivity.isDebugMode();
                for (String className : sDelegateNames) {
                    // A repeated Lua init after the same init() keeps existing instances instead
                    // of creating new ones.
                    if (sDelegates.containsKey(className)) {
                        continue;
                    }
                    try {
                        Object delegate = create(Class.forName(className));
                        // The delegate is stored before its init runs, so one whose init throws
                        // stays registered and still gets later calls.
                        sDelegates.put(className, delegate);
                        // getMethod matches exact types, so the delegate must declare a public
                        // init(Activity, Boolean); init(Activity, boolean) is not found and is
                        // logged as a failure.
                        delegate.getClass().getMethod("init", Activity.class, Boolean.class).invoke(delegate, sActivity, debug);
                        Log.d(TAG, "delegate ready: " + className);
                    } catch (Throwable e) {
                        Log.e(TAG, "delegate " + className + " failed to init", e);
                    }
                }
                if (sChannelDelegate == null) {
                    try {
                        sChannelDelegate = Class.forName(CHANNEL_DELEGATE).newInstance();
                        // Unlike the others, this init is found by name and one argument, so any
                        // public one-argument init receives the Lua interface.
                        invoke(sChannelDelegate, "init", new Object[]{sLuaInterface});
                    } catch (Exception e) {
                        Log.e(TAG, "channel delegate failed to init", e);
                    }
                }
            }
        });
    }

    /** A delegate with a static getInstance() is taken from it, so that its helpers share it. */
    private static Object create(Class<?> cls) throws Exception {
        try {
            Method getInstance = cls.getMethod("getInstance");
            // Only a public static getInstance is used; a non-static one falls through to
            // newInstance, which needs an accessible no-argument constructor.
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // no singleton: a new instance
        }
        return cls.newInstance();
    }

    public static Object invokeDelegate(String className, String method, Object[] args) {
        Object delegate = sDelegates.get(className);
        if (delegate == null) {
            // Null when the class is not listed, its creation failed, or onLuaSdkInit has not
            // created it yet.
            Log.w(TAG, "invokeDelegate: " + className + " is not in this build, " + method + " skipped");
            return null;
        }
        return invoke(delegate, method, args);
    }

    public static Object invokeChannelDelegate(String method, Object[] args) {
        if (sChannelDelegate == null) {
            Log.w(TAG, "invokeChannelDelegate: no channel delegate yet, " + method + " skipped");
            return null;
        }
        return invoke(sChannelDelegate, method, args);
    }

    /** Finds the method by name and argument count; a missing one is logged and skipped. */
    private static Object invoke(Object target, String name, Object[] args) {
        int count = args == null ? 0 : args.length;
        // Only name and count are matched, not types. With two overloads of the same count,
        // whichever getMethods lists first is used, and mismatched argument types fail in the
        // invoke below.
        Method m = findMethod(target, name, count);
        if (m == null) {
            Log.w(TAG, target.getClass().getName() + " has no " + name + " with " + count + " arguments, skipped");
            return null;
        }
        return invoke(target, m, args);
    }

    private static Object invoke(Object target, Method m, Object[] args) {
        try {
            // Static methods are called with a null receiver.
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args);
        } catch (Exception e) {
            Log.e(TAG, "invoke " + target.getClass().getName() + "." + m.getName() + " failed", e);
            return null;
        }
    }

    /** Calls the method on each delegate that has it, then on the channel delegate. */
    private static void invokeAll(String method, Object... args) {
        for (Object delegate : sDelegates.values()) {
            invokeIfPresent(delegate, method, args);
        }
        if (sChannelDelegate != null) {
            invokeIfPresent(sChannelDelegate, method, args);
        }
    }

    private static void invokeIfPresent(Object target, String name, Object[] args) {
        // Varargs never give null here. A delegate lacking the hook is skipped without a log, so
        // each delegate implements only the events it needs.
        Method m = findMethod(target, name, args.length);
        if (m != null) {
            invoke(target, m, args);
        }
    }

    /** The target's public method with the name and argument count, or null. */
    private static Method findMethod(Object target, String name, int count) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == count) {
                return m;
            }
        }
        return null;
    }

    public static void purchase(Map<String, String> info) {
        invokeChannelDelegate("purchase", new Object[]{info});
    }

    public static void batchQuerySkuPrice(String skuStr, String account) {
        invokeChannelDelegate("batchQuerySkuPrice", new Object[]{skuStr, account});
    }

    public static void exitSystem() {
        // Null arguments count as zero, selecting a no-argument exitSystem.
        invokeChannelDelegate("exitSystem", null);
    }

    public static void onStart() {
        invokeAll("onStart");
    }

    public static void onResume() {
        invokeAll("onResume");
    }

    public static void onPause() {
        invokeAll("onPause");
    }

    public static void onStop() {
        invokeAll("onStop");
    }

    public static void onDestroy() {
        invokeAll("onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        invokeAll("onNewIntent", intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ints are boxed. Method.invoke unboxes them again, so a delegate may declare int
        // parameters.
        invokeAll("onActivityResult", requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The boxed copy means delegates receive an Integer[]. A delegate declaring int[] there
        // fails the invoke, and the failure is logged.
        Integer[] results = new Integer[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            results[i] = grantResults[i];
        }
        invokeAll("onRequestPermissionsResult", requestCode, permissions, results);
    }
}

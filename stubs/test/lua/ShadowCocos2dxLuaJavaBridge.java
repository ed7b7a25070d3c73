/*
 * Stand-in for the Lua VM behind Cocos2dxLuaJavaBridge's four JNI natives (a Robolectric shadow,
 * registered in robolectric.properties). It keeps a registry of retained Lua function ids, logs
 * each call with its arguments and records what Lua receives.
 */
package lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(Cocos2dxLuaJavaBridge.class)
public class ShadowCocos2dxLuaJavaBridge {
    private static final String TAG = "Lua";
    /** What Lua received, in order: "name(message)" for globals, "#id(message)" for functions. */
    public static final List<String> calls = new ArrayList<String>();
    private static final Map<Integer, Integer> retained = new HashMap<Integer, Integer>();
    private static int nextId = 1;

    /** Lua hands a function to Java: a new retained id, as the Lua side does before the call. */
    public static synchronized int newFunction() {
        int id = nextId++;
        retained.put(id, 1);
        return id;
    }

    public static synchronized boolean isRetained(int functionId) {
        return retained.containsKey(functionId);
    }

    public static synchronized void reset() {
        calls.clear();
        retained.clear();
    }

    @Implementation
    public static synchronized int callLuaGlobalFunctionWithString(String functionName, String message) {
        Log.i(TAG, "callLuaGlobalFunctionWithString(" + functionName + ", " + message + ")");
        System.out.println("[Lua] " + functionName + "(" + message + ")");
        calls.add(functionName + "(" + message + ")");
        return 0;
    }

    @Implementation
    public static synchronized int callLuaFunctionWithString(int functionId, String message) {
        Log.i(TAG, "callLuaFunctionWithString(" + functionId + ", " + message + ")");
        if (!retained.containsKey(functionId)) {
            Log.e(TAG, "function " + functionId + " is not retained");
            return -1;
        }
        System.out.println("[Lua] #" + functionId + "(" + message + ")");
        calls.add("#" + functionId + "(" + message + ")");
        return 0;
    }

    @Implementation
    public static synchronized int retainLuaFunction(int functionId) {
        Log.i(TAG, "retainLuaFunction(" + functionId + ")");
        Integer count = retained.get(functionId);
        retained.put(functionId, count == null ? 1 : count + 1);
        return retained.get(functionId);
    }

    @Implementation
    public static synchronized int releaseLuaFunction(int functionId) {
        Log.i(TAG, "releaseLuaFunction(" + functionId + ")");
        Integer count = retained.get(functionId);
        if (count == null) {
            return -1;
        }
        if (count <= 1) {
            retained.remove(functionId);
            return 0;
        }
        retained.put(functionId, count - 1);
        return count - 1;
    }
}

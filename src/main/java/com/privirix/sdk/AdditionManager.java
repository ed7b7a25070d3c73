/*
 * Keeps static registries for the SDK: additions built from manifest meta-data, event handlers,
 * and named byte arrays. regAddition must run after ToolUtil.currentActivity is set. It fills
 * additionMap, which the eval methods, initAdditions and IsMethodSupport then walk, calling each
 * addition by method name through QCAddition.evalMethod. Events flow the other way: handleEvent
 * passes a type, a code and a string map to every registered handler. HashMap and HashSet
 * iteration order is unspecified, so additions and handlers are not called in a fixed order.
 */
package com.privirix.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.IAdditionEventHandle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdditionManager {
	public static final String META_PREFIX = "Addition_";
	public static final String TAG = "AdditionManager";
	/**
	 * The key is the meta-data name minus META_PREFIX, for example "Addition_Pay" is stored as
	 * "Pay".
	 */
	private static HashMap<String, QCAddition> additionMap = new HashMap<String, QCAddition>();
	/**
	 * A set, so registering an equal handle twice keeps one entry.
	 */
	private static HashSet<IAdditionEventHandle> eventHandles = new HashSet<IAdditionEventHandle>();
	/**
	 * Holds the arrays as given; a second put under the same key replaces the first.
	 */
	private static HashMap<String, byte[]> prepareData = new HashMap<String, byte[]>();

	public static void regAddition() {
		try {
			// "true" in any case turns on QCLogger.d output for the whole process, before the
			// logging below.
			if ("true".equalsIgnoreCase(ToolUtil.FindManifestData("debug"))) {
				QCLogger.showDebugInfo();
			}
			QCLogger.d("AdditionManager.regAddition start");
			ApplicationInfo appInfo = ToolUtil.currentActivity.getPackageManager().getApplicationInfo(ToolUtil.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Each call starts from the manifest alone; entries from an earlier call do not
			// survive.
			additionMap.clear();
			// When the manifest has no meta-data, metaData is null; the outer catch logs the
			// exception and the map stays empty.
			for (String key : appInfo.metaData.keySet()) {
				if (key.startsWith(META_PREFIX)) {
					String value = appInfo.metaData.getString(key);
					QCLogger.d("AdditionManager.LoadAddition" + value);
					try {
						QCLogger.d("AdditionManager.regAddition add " + key + ":" + value);
						// The value must name a QCAddition subclass with a public no-argument
						// constructor; otherwise the exception is logged, that entry is skipped
						// and the loop goes on.
						Class<?> cl = Class.forName(value);
						QCAddition iExtend = (QCAddition) cl.newInstance();
						additionMap.put(key.substring(META_PREFIX.length()), iExtend);
					} catch (Exception ex) {
						QCLogger.d("AdditionManager.LoadAddition [" + value + "] error");
						QCLogger.i(ex);
					}
				}
			}
		} catch (Exception ex) {
			QCLogger.i(ex);
		}
	}

	public static void RegEventHandle(IAdditionEventHandle handle) {
		QCLogger.d("AdditionManager.RegEventHandle add " + handle.toString());
		eventHandles.add(handle);
	}

	public static void UnregEventHandle(IAdditionEventHandle handle) {
		QCLogger.d("AdditionManager.UnregEventHandle add " + handle.toString());
		eventHandles.remove(handle);
	}

	/**
	 * ANDs every onInit result: an empty map gives true, and any false gives false. An addition
	 * that throws is logged and leaves the result unchanged.
	 */
	public static boolean initAdditions(Map<String, String> args) {
		QCLogger.d("AdditionManager.initAdditions start");
		boolean notNeedWaitInit = true;
		for (QCAddition extend : additionMap.values()) {
			try {
				notNeedWaitInit &= extend.onInit(args);
			} catch (Exception e) {
				Log.e(TAG, "Call Extend initAdditions method:" + extend.toString() + " error", e);
			}
		}
		return notNeedWaitInit;
	}

	public static void evalAuth(Map<String, String> args) {
		evalAdditions("auth", args);
	}

	public static void evalCancelAuth(Map<String, String> args) {
		evalAdditions("cancelAuth", args);
	}

	public static void evalPurchase(Map<String, String> args) {
		evalAdditions("purchase", args);
	}

	public static void evalRecordEvent(Map<String, String> args) {
		evalAdditions("recordEvent", args);
	}

	public static void evalPush(Map<String, String> args) {
		evalAdditions("push", args);
	}

	public static void evalShare(Map<String, String> args) {
		evalAdditions("share", args);
	}

	/**
	 * evalMethod catches its own exceptions, so one failing addition does not stop the others.
	 */
	public static void evalAdditions(String method, Object... args) {
		QCLogger.d("AdditionManager.evalAdditions method=" + method);
		for (QCAddition extend : additionMap.values()) {
			extend.evalMethod(method, args);
		}
	}

	/**
	 * ret is overwritten on each pass, so the result comes from the last addition visited, even if
	 * that is null. Null gives 0; any other value must be an Integer for the cast.
	 */
	public static int evalReturnIntAdditions(String method, Object... args) {
		QCLogger.d("AdditionManager.evalReturnIntAdditions method=" + method);
		Object ret = null;
		for (QCAddition extend : additionMap.values()) {
			ret = extend.evalMethod(method, args);
		}
		return ret == null ? 0 : (Integer) ret;
	}

	/**
	 * Reads results as key/value pairs: ("uid","42","name",null,"x") gives {uid=42}, because the
	 * second pair has a null and "x" has no partner.
	 */
	public static void handleEvent(String type, int errCode, String... result) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < result.length; i += 2) {
			if (result.length > i + 1 && result[i] != null && result[i + 1] != null) {
				map.put(result[i], result[i + 1]);
			}
		}
		handleEvent(type, errCode, map);
	}

	/**
	 * Every handler gets the same map; one that throws is logged and the rest are still called.
	 */
	public static void handleEvent(String type, int errCode, Map<String, String> result) {
		QCLogger.d("AdditionManager.handleEvent type=" + type + ", errCode" + errCode);
		for (IAdditionEventHandle handle : eventHandles) {
			try {
				handle.handleEvent(type, errCode, result);
			} catch (Exception e) {
				Log.e(TAG, "Call handleEvent method:" + handle.toString() + " error", e);
			}
		}
	}

	public static void RegPrepareData(String key, byte[] obj) {
		prepareData.put(key, obj);
	}

	public static byte[] GetPrepareData(String key) {
		return prepareData.get(key);
	}

	public static void RemovePrepareData(String key) {
		prepareData.remove(key);
	}

	/**
	 * The first non-zero answer wins; 0 when no addition matches or none is registered.
	 */
	public static int IsMethodSupport(String methodName) {
		QCLogger.d("AdditionManager.evalAdditions check method=" + methodName);
		int ret = 0;
		for (QCAddition extend : additionMap.values()) {
			ret = extend.IsMethodSupport(methodName);
			if (ret != 0) {
				break;
			}
		}
		return ret;
	}
}

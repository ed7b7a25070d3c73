package com.pritatix.sdk.util;

import com.pritatix.sdk.callback.IPritaTixCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks handed to SDK activities by id, since an Intent cannot carry them.
 */
public class CallBackMapUtil {
    private static final Map<Long, IPritaTixCallback> callbacks = new HashMap<Long, IPritaTixCallback>();
    /**
     * Ids start at 1 and are never reused. Entries are never removed, so each put keeps its
     * callback alive.
     */
    private static long nextId = 1;

    public static synchronized long putCallBack(IPritaTixCallback callback) {
        long id = nextId++;
        callbacks.put(id, callback);
        return id;
    }

    /**
     * An unknown or null id gives null.
     */
    public static synchronized IPritaTixCallback getCallBack(Long id) {
        return callbacks.get(id);
    }
}

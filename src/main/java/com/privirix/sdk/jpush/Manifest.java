/*
 * Declares one app-defined permission name as a string constant.
 */
package com.privirix.sdk.jpush;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pritatix.gumballs.pritatix.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds the app's custom permission name for JPush messages as a constant.
 */
package com.pritatix.gumballs.pritatix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pritatix.gumballs.pritatix.permission.JPUSH_MESSAGE";
  }
}

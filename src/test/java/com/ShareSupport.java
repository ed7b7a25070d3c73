package com;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test support for the tests that need the WeChat or Weibo app. */
public final class ShareSupport {
    /** Installs a package (the WeChat or Weibo app) on the device. */
    public static void install(String packageName) {
        // A bare PackageInfo is enough for lookups by package name to find the app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A private static field of a class, as its code sees it. */
    public static Object staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        // setAccessible lets private fields be read.
        field.setAccessible(true);
        // The null receiver works only for static fields; an instance field throws
        // NullPointerException here.
        return field.get(null);
    }
}

/*
 * Stand-in for the hot-fix loader's marker class. On a device it sits in its own dex, and the
 * SDK's classes reference it so that they are not pre-verified; here it is only that name.
 */
package com.hack;

public class AntilazyLoad {
}

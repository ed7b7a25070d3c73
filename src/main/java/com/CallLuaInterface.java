/*
 * Contract for calling a named global Lua function with one string argument.
 */
package com;

public interface CallLuaInterface {
    public void callLuaGlobalFunctionWithString(String funcName, String funcParam);
}

/*
 * Checks the native alert and confirm dialogs opened from Lua. Pressing a button must call only
 * that button's Lua function and then release every function handle the dialog held. Handles come
 * from ShadowCocos2dxLuaJavaBridge.newFunction, and a call of handle n is recorded as "#n()".
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import lua.ShadowCocos2dxLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest {
    @Test
    public void confirmCallsOnlyThePressedButtonsFunctionAndReleasesBoth() throws Exception {
        AppActivity game = Game.start();
        int ok = ShadowCocos2dxLuaJavaBridge.newFunction();
        int cancel = ShadowCocos2dxLuaJavaBridge.newFunction();
        // The dialog is opened from the GL thread, as Lua would open it. After settling it is the
        // latest AlertDialog.
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.nativeConfirm("Quit", "Leave the game?", "Yes", "No", ok, cancel));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Settling lets the button's callback cross to the GL thread before the recorded calls are
        // read.
        Game.settle(game);
        assertFalse(dialog.isShowing());
        // Only the cancel function is called, once. The ok handle must still be released, although
        // it was never called.
        assertEquals("[#" + cancel + "()]", ShadowCocos2dxLuaJavaBridge.calls.toString());
        assertFalse(ShadowCocos2dxLuaJavaBridge.isRetained(cancel));
        assertFalse(ShadowCocos2dxLuaJavaBridge.isRetained(ok));
    }

    @Test
    public void alertCallsItsFunctionOnce() throws Exception {
        AppActivity game = Game.start();
        int ok = ShadowCocos2dxLuaJavaBridge.newFunction();
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.nativeAlert("Notice", "Server busy", "OK", ok));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.settle(game);
        // A single recorded call shows the alert's function ran exactly once.
        assertEquals("[#" + ok + "()]", ShadowCocos2dxLuaJavaBridge.calls.toString());
        assertFalse(ShadowCocos2dxLuaJavaBridge.isRetained(ok));
    }
}

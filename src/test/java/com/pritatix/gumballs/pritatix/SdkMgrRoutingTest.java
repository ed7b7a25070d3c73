/*
 * Checks that Lua calls routed to delegate classes missing from the build are logged under the
 * SdkMgr tag and skipped. It also checks that invokeDelegate returns null for such a class.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.SdkMgr;

@RunWith(RobolectricTestRunner.class)
public class SdkMgrRoutingTest {
    @Test
    public void callsToAbsentDelegatesAreLoggedAndSkipped() throws Exception {
        AppActivity game = Game.startWithSdk();
        // Both calls target delegates that are not present. The test passes only if neither call
        // throws and both skip lines are logged.
        Game.lua(game, Cocos2dxLuaJavaBridge::handleFacebookLogin);
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.buyPurchaseViaMyCard("sku1", "0.99", "acc", "r1", "s1", "android"));
        assertTrue(Game.logged("SdkMgr", "com.privirix.facebook.FacebookDelegate is not in this build, handleLoginRequest skipped"));
        assertTrue(Game.logged("SdkMgr", "com.mycard.MyCardDelegate is not in this build, purchase skipped"));
        assertNull(SdkMgr.invokeDelegate("com.mol.MOLDelegate", "purchase", new Object[]{"sku"}));
    }
}

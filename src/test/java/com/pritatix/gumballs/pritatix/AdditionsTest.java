/*
 * Robolectric tests of the addition framework that starts with the game. They cover additions
 * loaded from the manifest, the wake lock following pause and resume, a splash overlay removed
 * after a delay, and AdditionManager's event handles and prepared data.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.addition.IAdditionEventHandle;
import com.privirix.sdk.addition.purchase.PurchaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdditionsTest {
    @Test
    public void theManifestsAdditionIsLoadedAndCreatedWithTheGame() throws Exception {
        AppActivity game = Game.start();
        // 1 for onCreate, which the loaded purchase addition overrides; 0 for a name no addition
        // has.
        assertEquals(1, AdditionManager.IsMethodSupport("onCreate"));
        assertEquals(0, AdditionManager.IsMethodSupport("launchRocket"));
        // the purchase addition's onCreate loads the purchase list
        Game.await(game, () -> PurchaseUtil.findPurchase("gumballs.gems.60") != null);
    }

    @Test
    public void wakeLockIsHeldWhileResumed() throws Exception {
        Game.start();
        // The lock is held after start and released on pause. After resume the newest lock is read
        // again, since resume may acquire a new one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Game.controller.pause();
        assertFalse(lock.isHeld());
        Game.controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void splashFloatsOverTheGameThenGoes() throws Exception {
        AppActivity game = Game.start();
        WindowManager wm = game.getWindowManager();
        ViewGroup splash = null;
        // The splash is a view added straight to the window manager, found as the RelativeLayout
        // among its views; the last match is kept.
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof RelativeLayout) {
                splash = (ViewGroup) view;
            }
        }
        assertEquals(R.drawable.splash, shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Running the main looper 1.1 s ahead in fake time fires the splash's delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(splash));
    }

    @Test
    public void eventsReachTheHandlesAndDataIsKept() throws Exception {
        Game.start();
        final List<String> got = new ArrayList<String>();
        // Each event is recorded as sub-name, code and data joined into one string.
        IAdditionEventHandle handle = (String subName, int code, Map<String, String> data) -> got.add(subName + code + data);
        AdditionManager.RegEventHandle(handle);
        // The trailing strings are read as key-value pairs. "sku", "gem_60" become {sku=gem_60},
        // and the unpaired "order" is dropped.
        AdditionManager.handleEvent(IAdditionEventHandle.EVENT_PURCHASE, 2, "sku", "gem_60", "order");
        AdditionManager.UnregEventHandle(handle);
        // Sent after the handle is removed, so it is not recorded, and the list keeps its one
        // entry.
        AdditionManager.handleEvent(IAdditionEventHandle.EVENT_SHARE, 0);
        assertEquals("[purchase2{sku=gem_60}]", got.toString());

        AdditionManager.RegPrepareData("receipt", new byte[]{1, 2});
        // The same two-byte array comes back by key; after removal the key gives null.
        assertEquals(2, AdditionManager.GetPrepareData("receipt").length);
        AdditionManager.RemovePrepareData("receipt");
        assertNull(AdditionManager.GetPrepareData("receipt"));
    }
}

/*
 * Checks the device and package facts that the Lua bridge's static getters report. Each test first
 * runs Game.start, so the splash and the game activity exist before any getter is called. Locale
 * cases come from @Config qualifiers. The Wi-Fi, telephony and connectivity cases first put values
 * into Robolectric's service shadows, then compare each getter's result with what was put there.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    @Test
    public void buildAndPackageFacts() throws Exception {
        Game.start();
        assertEquals(Build.VERSION.RELEASE, Cocos2dxLuaJavaBridge.getOSVersion());
        assertEquals(Build.MODEL, Cocos2dxLuaJavaBridge.getMobileModel());
        // The expected version and package name are those of the test build.
        assertEquals("1.0", Cocos2dxLuaJavaBridge.getBundleVersion());
        assertEquals("com.pritatix.gumballs.pritatix", Cocos2dxLuaJavaBridge.getBundleId());
        // 36 is the length of a UUID in its usual text form, but only the length is checked here.
        // A second call must return the same id, while two UUID() calls must differ.
        String id = Cocos2dxLuaJavaBridge.getUniqueID();
        assertEquals(36, id.length());
        assertEquals(id, Cocos2dxLuaJavaBridge.getUniqueID());
        assertNotEquals(Cocos2dxLuaJavaBridge.UUID(), Cocos2dxLuaJavaBridge.UUID());
        assertFalse(Cocos2dxLuaJavaBridge.isChromeBook());
    }

    /**
     * Traditional Chinese in Taiwan is reported as "tw" rather than the bare language code. The
     * next test shows that other regions give only the language.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanIsTw() throws Exception {
        Game.start();
        assertEquals("tw", Cocos2dxLuaJavaBridge.getSysLang());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherRegionsGiveTheLanguage() throws Exception {
        Game.start();
        assertEquals("en", Cocos2dxLuaJavaBridge.getSysLang());
    }

    @Test
    public void wifiAddressesAndImei() throws Exception {
        AppActivity game = Game.start();
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The MAC and IP values go into the connection info of the application context's
        // WifiManager, which the getters are expected to read.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        // getIPAddress must give back the same dotted text that InetAddress parsed here.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.0.2.17"));
        assertEquals("02:11:22:33:44:55", Cocos2dxLuaJavaBridge.getMacAddress());
        assertEquals("192.0.2.17", Cocos2dxLuaJavaBridge.getIPAddress());

        // The device id is set on the game activity's TelephonyManager shadow before getIMEI runs.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", Cocos2dxLuaJavaBridge.getIMEI());
    }

    @Test
    public void networkModes() throws Exception {
        AppActivity game = Game.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo with subtype 0 is registered both as the active network
        // and under TYPE_WIFI. This way getNetMode and isWifiConnected both see Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals("1", Cocos2dxLuaJavaBridge.getNetMode());
        assertTrue(Cocos2dxLuaJavaBridge.isWifiConnected());

        // The active network is switched to a mobile network with an LTE subtype.
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        // Clearing the Wi-Fi slot is what makes isWifiConnected turn false. Without it the earlier
        // Wi-Fi info would still be registered under TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("4", Cocos2dxLuaJavaBridge.getNetMode());
        assertTrue(Cocos2dxLuaJavaBridge.isMobileConnected());
        assertFalse(Cocos2dxLuaJavaBridge.isWifiConnected());

        // With no active network, getNetMode gives "0". The codes seen in this test are "1" for
        // Wi-Fi, "4" for LTE and "0" for none.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", Cocos2dxLuaJavaBridge.getNetMode());
    }
}

/*
 * Checks location permission, service state and location requests as Lua makes them through
 * LocationDelegateHelper's static methods, each run on the GL thread by Game.lua. Permission
 * prompts are answered by returning a result to the platform's permission intent. What the helper
 * sends back to Lua is read from the calls recorded by ShadowCocos2dxLuaJavaBridge. Each test
 * starts the game with SDK init and keeps the LocationManager shadow to set providers and fixes.
 */
package com.pritatix.gumballs.pritatix;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.privirix.location.LocationDelegateHelper;
import com.privirix.sdk.QCPermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.atomic.AtomicInteger;

import lua.ShadowCocos2dxLuaJavaBridge;

/** LocationDelegateHelper's statics as Lua calls them on the GL thread, and what Lua gets back. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * These are the status codes that getPermissionStatus is expected to return, as these tests
     * use them.
     */
    private static final int NOT_DETERMINED = 0, GRANTED = 1, DENIED = 2, DISABLED = 3;
    private AppActivity game;
    private ShadowLocationManager locations;

    @Before
    public void startGame() throws Exception {
        game = Game.startWithSdk();
        locations = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void grantedPermissionReachesLua() throws Exception {
        // Before any request, the status must be NOT_DETERMINED.
        assertEquals(NOT_DETERMINED, permissionStatus());
        Game.lua(game, LocationDelegateHelper::requestPermissions);
        // The request must carry QCPermissionHelper's location code and ask first for fine
        // location.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(QCPermissionHelper.REQUEST_CODE_LOCATION, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission is granted in the application shadow before answering. The later status
        // check then reads GRANTED from the permission state itself, not only from the callback.
        shadowOf(game.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(Game.luaGot("onLocationPermissionGranted("));
        assertEquals(GRANTED, permissionStatus());
    }

    /** A refusal is told once; asked again without a rationale, the permission counts as disabled. */
    @Test
    public void deniedPermissionReachesLuaAsDeniedThenDisabled() throws Exception {
        Game.lua(game, LocationDelegateHelper::requestPermissions);
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(Game.luaGot("onLocationPermissionDenied("));
        // After a denial with no rationale shown, the status reads DISABLED. A second request then
        // reports disabled to Lua.
        assertEquals(DISABLED, permissionStatus());
        Game.lua(game, LocationDelegateHelper::requestPermissions);
        assertTrue(Game.luaGot("onLocationPermissionDisabled("));

        // With the rationale flag set, the status reads DENIED and a new request prompts again.
        // Its denial is the second denied callback that Lua receives.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        assertEquals(DENIED, permissionStatus());
        Game.lua(game, LocationDelegateHelper::requestPermissions);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(2, count("onLocationPermissionDenied("));
    }

    @Test
    public void serviceCheckAndSettingsPages() throws Exception {
        // The AtomicInteger carries the result out of the GL-thread lambda. Game.lua waits for
        // that queue, so the value is set before it is asserted.
        AtomicInteger enabled = new AtomicInteger();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Game.lua(game, () -> enabled.set(LocationDelegateHelper.isServiceEnabled() ? 1 : 0));
        assertEquals(0, enabled.get());
        // Either provider counts: turning on only the network provider is enough to make the
        // service enabled.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Game.lua(game, () -> enabled.set(LocationDelegateHelper.isServiceEnabled() ? 1 : 0));
        assertEquals(1, enabled.get());

        Game.lua(game, LocationDelegateHelper::enableService);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        // The permission settings page must open the application details screen for this package.
        Game.lua(game, LocationDelegateHelper::openPemissionSetting);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void requestLocationSendsTheDevicesLocationToLua() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The fix has longitude 121.5, latitude 31.25 and altitude 12. The assertion is a prefix
        // match, so "altitude":12 also matches a longer number such as 12.0.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(121.5);
        location.setLatitude(31.25);
        location.setAltitude(12);
        location.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Game.lua(game, LocationDelegateHelper::requestLocation);
        assertTrue(Game.luaGot("onLocationSuccess({\"longitude\":121.5,\"latitude\":31.25,\"altitude\":12"));
    }

    /** Without permission, without a fix, and while a request is running, Lua gets the error code. */
    @Test
    public void requestLocationFailuresReachLuaWithTheirCodes() throws Exception {
        // Without permission, the request fails with errCode 3.
        Game.lua(game, LocationDelegateHelper::requestLocation);
        assertTrue(Game.luaGot("onLocationFailed({\"errCode\":3})"));
        shadowOf(game.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Two requests in one GL task, with permission granted and no last known fix set. Both
        // codes 5 and 1 must appear, though the test does not check which call gave which.
        Game.lua(game, () -> {
            LocationDelegateHelper.requestLocation();
            LocationDelegateHelper.requestLocation();
        });
        assertTrue(Game.luaGot("onLocationFailed({\"errCode\":5})"));
        assertTrue(Game.luaGot("onLocationFailed({\"errCode\":1})"));
    }

    /**
     * Counts every recorded Lua call that starts with the prefix, for checks that need more than
     * Game.luaGot's yes or no.
     */
    private static int count(String prefix) {
        int count = 0;
        for (String call : ShadowCocos2dxLuaJavaBridge.calls) {
            count += call.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    /**
     * Runs getPermissionStatus on the GL thread and returns the value once Game.lua has settled.
     */
    private int permissionStatus() throws Exception {
        AtomicInteger status = new AtomicInteger();
        Game.lua(game, () -> status.set(LocationDelegateHelper.getPermissionStatus()));
        return status.get();
    }

    /** The user's answer to the platform's permission prompt. */
    private void answer(int result) throws Exception {
        // The permission prompt shows up as an activity started for result. Returning the
        // permission-name and result extras delivers the user's choice back to the game activity.
        Intent prompt = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Settling lets the helper's callback reach Lua before the caller checks the recorded
        // calls.
        Game.settle(game);
    }
}

/*
 * Tests the hot-fix patch flow through the app's own start: PritatixApplication's attach, then the
 * SDK init after Lua's init, which downloads a patch once the SDK config has arrived. All tests
 * share one JVM, so freshProcess resets HotFixUtil's statics, SdkMgr's channel delegate and
 * HotFix.loaded by reflection, as a new process would start. Results are read from the "PatchInfo"
 * preferences, the patch folder under the files directory and the list of loaded dex paths.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.pritatix.hotfix.HotFix;
import com.pritatix.sdk.util.HotFixUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.ZipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdk.SdkMgr;
import server.HotFixApi;

/** Hot fix through the program's own start: PritatixApplication, then initSDK after Lua's init. */
@RunWith(RobolectricTestRunner.class)
public class HotFixTest {
    private Context app;
    /**
     * patchDir is the files-dir folder where an applied patch's dex and list file are expected.
     */
    private File patchDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        patchDir = new File(app.getFilesDir(), "hotfix/patch");
        // HotFixApi.damaged decides whether the served patch fails its MD5 check. It is reset both
        // before and after each test, so no test passes it on.
        HotFixApi.damaged = false;
        // statics that earlier tests' downloads left; this launch itself set only the path and version
        freshProcess(false);
    }

    @After
    public void tearDown() {
        HotFixApi.damaged = false;
    }

    @Test
    public void patchIsDownloadedVerifiedAppliedAndAppliedAgainOnTheNextLaunch() throws Exception {
        // this launch (the application class) found no saved patch
        assertTrue(HotFix.loaded.isEmpty());
        // "1.0.2" is the version this launch set. After patch 3 is applied on the next launch it
        // becomes "1.0.3".
        assertEquals("1.0.2", HotFixUtil.getHotFixVersion());

        AppActivity game = Game.startWithSdk();
        Game.await(game, () -> SdkConfigUtil.getSdkConfig() != null);
        final File dex = new File(patchDir, "patch_3.dex");
        // The saved token is taken as the sign that the download has been handled. The version,
        // the loaded path and the files are checked only after it appears.
        Game.await(game, () -> prefs().getString("token", null) != null);

        assertEquals("3", prefs().getString("version", null));
        assertEquals(dex.getPath(), HotFix.loaded.get(0));
        assertTrue(new File(patchDir, "patchesList.txt").isFile());
        // The temporary download folder must be gone after a successful patch.
        assertFalse(new File(app.getFilesDir(), "hotfix/tempPatch").exists());

        // the next launch applies the saved patch before anything else runs
        freshProcess(true);
        new PritatixApplication().attachBaseContext(app);
        // Exactly one entry means the saved patch was loaded once, on this launch.
        assertEquals(1, HotFix.loaded.size());
        assertEquals(dex.getPath(), HotFix.loaded.get(0));
        assertEquals("1.0.3", HotFixUtil.getHotFixVersion());
    }

    @Test
    public void patchWhoseMd5DoesNotMatchIsRefusedAndDeleted() throws Exception {
        HotFixApi.damaged = true;
        // The served count is captured here, so the wait below can tell that a new download
        // happened.
        int served = HotFixApi.served.get();
        AppActivity game = Game.startWithSdk();
        Game.await(game, () -> SdkConfigUtil.getSdkConfig() != null);
        // the download ends by removing its temporary folder, made before the request
        Game.await(game, () -> HotFixApi.served.get() > served
                && !new File(app.getFilesDir(), "hotfix/tempPatch").exists());
        // One more settle lets any work after the folder removal finish before the state is
        // checked.
        Game.settle(game);

        assertTrue(HotFix.loaded.isEmpty());
        // A refused patch leaves no saved version and no dex file behind.
        assertNull(prefs().getString("version", null));
        assertFalse(new File(patchDir, "patch_3.dex").exists());
    }

    @Test
    public void zipWhoseEntriesGiveTheirSizeAfterTheDataIsUnzippedWhole() throws Exception {
        // ZipOutputStream's deflated entries carry their sizes in a data descriptor after the data
        File zip = new File(app.getFilesDir(), "patch_4.zip");
        // Writes one deflated entry. As the asserted path shows, unzip with a null destination is
        // expected to extract into a folder named after the zip (patch_4/).
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("patch_4.dex"));
        out.write("dex\n035\0patch 4".getBytes(StandardCharsets.UTF_8));
        out.close();

        ZipUtil.unzip(zip.getPath(), null);
        File dex = new File(app.getFilesDir(), "patch_4/patch_4.dex");
        // The bytes must come back identical, including the NUL, which shows the whole entry was
        // read even though its sizes follow the data.
        assertEquals("dex\n035\0patch 4", new String(Files.readAllBytes(dex.toPath()), StandardCharsets.UTF_8));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("PatchInfo", Context.MODE_PRIVATE);
    }

    /** A new process: HotFixUtil's, the loader's and SdkMgr's statics start over. */
    private static void freshProcess(boolean launchToo) throws Exception {
        // Clears the list of loaded dex paths and the channel delegate, then puts HotFixUtil's
        // load flag, patch info and lists back to their starting values.
        HotFix.loaded.clear();
        set(SdkMgr.class, "sChannelDelegate", null);
        set("isSaveToLoad", true);
        set("mPatchInfo", null);
        // With launchToo false, the path and version are kept because this test's own launch set
        // them. With true, the state is as before attachBaseContext runs.
        if (launchToo) {
            set("mPatchPath", null);
            set("mPatchVersion", null);
        }
        set("mDexList", new ArrayList<String>());
        set("mBrokenPatchList", new ArrayList<String>());
    }

    private static void set(String name, Object value) throws Exception {
        set(HotFixUtil.class, name, value);
    }

    /**
     * The fields are static, so null is passed as the instance. setAccessible lets the private
     * fields be written.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Checks the arguments that SdkMgr passes to Bugly and Helpshift once Lua reports its SDK init,
 * read back from the log lines written under each tag. It also checks how showFAQs turns its JSON
 * argument into options. Messages are collected in log order and compared as one list string.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkMgr;

/** Bugly and Helpshift as SdkMgr inits them when Lua reports its init, and Lua's showFAQs. */
@RunWith(RobolectricTestRunner.class)
public class HelpshiftBuglyTest {
    /**
     * This delegate class name is the one that SdkMgr.invokeDelegate routes showFAQs to.
     */
    private static final String HELPSHIFT = "com.helpshift.HelpshiftDelegate";

    @Test
    public void buglyStartsWithTheManifestsAppIdAndChannel() throws Exception {
        Game.startWithSdk();
        // A single-element list means the crash report was initialised exactly once for this
        // launch.
        assertEquals("[initCrashReport: appId = 9000000001, channel = pritatix, debug = true]", logs("CrashReport").toString());
    }

    /** Hong Kong and Taiwan get traditional Chinese, mainland China simplified, others the language. */
    @Test
    public void helpshiftInstallsWithTheManifestsKeysAndTheLocalesLanguage() throws Exception {
        String[][] cases = {{"en-rUS", "en"}, {"zh-rTW", "zh_TW"}, {"zh-rHK", "zh_TW"}, {"zh-rCN", "zh_CN"}};
        for (String[] locale : cases) {
            // Logs are cleared for each locale, so the assertion sees only the install line of
            // this launch. The qualifiers change before Game.startWithSdk builds the activities.
            ShadowLog.clear();
            RuntimeEnvironment.setQualifiers(locale[0]);
            Game.startWithSdk();
            assertEquals("[install: apiKey = hs_api_key_local, domain = support.local, appId = hs_app_local,"
                    + " config = {enableInAppNotification=true}, setSDKLanguage: " + locale[1] + "]", logs("Helpshift").toString());
        }
    }

    /** Every JSON key is custom metadata, "tags" split at "|" into hs-tags; text that isn't JSON shows nothing. */
    @Test
    public void showFAQsPassesTheMetadataAndTags() throws Exception {
        AppActivity game = Game.startWithSdk();
        ShadowLog.clear();
        Game.lua(game, () -> SdkMgr.invokeDelegate(HELPSHIFT, "showFAQs", new Object[]{"{\"tags\":\"a|b\",\"uid\":\"1001\",\"level\":12}"}));
        // In the expected output, "tags" becomes hs-tags [a, b], the other keys pass through as
        // they are, and level stays the number 12.
        assertEquals("[showFAQs: {enableContactUs=ALWAYS, hideNameAndEmail=true,"
                + " hs-custom-metadata={hs-tags=[a, b], level=12, uid=1001}}]", logs("Helpshift").toString());

        ShadowLog.clear();
        // "level 12" is not JSON, so Helpshift logs nothing and the delegate logs an error under
        // its own tag.
        Game.lua(game, () -> SdkMgr.invokeDelegate(HELPSHIFT, "showFAQs", new Object[]{"level 12"}));
        assertTrue(logs("Helpshift").isEmpty());
        assertTrue(logs("HelpshiftDelegate").contains("Show FAQs error. "));
    }

    /**
     * Copies the messages of one tag in log order, so toString gives "[first, second]" for direct
     * comparison.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

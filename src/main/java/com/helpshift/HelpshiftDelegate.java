/*
 * Starts the Helpshift support SDK with keys read from the application's manifest meta-data, sets
 * the SDK language from the device locale, and opens the FAQ screen with caller-supplied custom
 * metadata. init stores the activity in a static field that the static showFAQs later passes to
 * Helpshift, so init must run before showFAQs. Both methods catch every exception and only log it,
 * so callers never see a failure. The lifecycle hooks do nothing.
 */
package com.helpshift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class HelpshiftDelegate {
    
    private static final String TAG = "HelpshiftDelegate";
    
    /**
     * Shared with the static showFAQs; it stays null until init has run.
     */
    private static Activity sActivity;

    public void init(Activity act, Boolean isDebug) {
        sActivity = act;
        try {
            // GET_META_DATA is needed for metaData to be filled; if the manifest has no meta-data,
            // metaData is null and the exception is caught below.
            ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            String HS_API_KEY = ai.metaData.getString("com.helpshift.ApiKey");
            String HS_DOMAIN = ai.metaData.getString("com.helpshift.domain");
            String HS_APP_ID = ai.metaData.getString("com.helpshift.AppId");

            // Your place to disable notification when Helpshift SDK is initialized.
            HashMap<String, Boolean> configEnableInApp = new HashMap<String, Boolean>();
            configEnableInApp.put("enableInAppNotification", true);

            /* Init Helpshift SDK */
            Helpshift.install(act.getApplication(), HS_API_KEY, HS_DOMAIN, HS_APP_ID, configEnableInApp);
          
            /* Language setting */
            Configuration conf = act.getResources().getConfiguration();
            Locale locale = conf.locale;
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            Log.w(TAG, "Language: " + lang + ", country: " + country);
            // 简体：zh_CN
            // 繁體(中国台湾)：zh_TW
            if (country.equals("HK") || country.equals("TW")) {
              Helpshift.setSDKLanguage("zh_TW");
            } else if (country.equals("CN")) {
              Helpshift.setSDKLanguage("zh_CN");
            } else {
              Helpshift.setSDKLanguage(lang);
            }
            
            Log.d(TAG, "HelpShift SDK init done!");
          } catch (Exception e) {
            e.printStackTrace();
          }
    }
    
    /**
     * Helpshift init custom meta data
     * @param jsonParams
     * 标准格式为JSON字符串, 每个键值对作为自定义元数据,
     * 其中 "tags" 的值以 | 分隔, 转换为 hs-tags
     */
    public static void showFAQs(String jsonParams) {
        Log.d(TAG, "showFAQs:jsonParams = "+jsonParams);
        
        try {
            // jsonParams must be a JSON object string; a null or malformed value throws, is caught
            // below, and no FAQ screen opens.
            JSONObject jsonObj = new JSONObject(jsonParams);
            
            HashMap<String, Object> metaData = new HashMap<String, Object>();
            Iterator<?> keys = jsonObj.keys();
            while(keys.hasNext()) {
                String key = (String) keys.next();
                // getString turns numbers and booleans into strings, so every metadata value is a
                // String.
                String value = jsonObj.getString(key);
                if(key.equals("tags")) {
                    // The pipe is escaped because split takes a regex; "a|b||c" gives
                    // ["a","b","","c"], and trailing empty pieces are dropped.
                    String[] tags = value.split("\\|");
                    metaData.put("hs-tags", tags);
                } else {
                    metaData.put(key, value);
                }
            }
            // Show FAQs with contact option and custom meta data
            HashMap<String, Serializable> withTagsAndCustomIssueFieldAndMeta = new HashMap<String, Serializable>();
            withTagsAndCustomIssueFieldAndMeta.put("enableContactUs", Helpshift.ENABLE_CONTACT_US.ALWAYS);
            withTagsAndCustomIssueFieldAndMeta.put("hideNameAndEmail", true);
            withTagsAndCustomIssueFieldAndMeta.put("hs-custom-metadata", metaData);
            // Uses the activity stored by init.
            Helpshift.showFAQs(sActivity, withTagsAndCustomIssueFieldAndMeta);
        } catch (Exception e) {
            Log.w(TAG, "Show FAQs error. ");
            e.printStackTrace();
        }

    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public void onResume() {
    }
    
    public void onPause() {
    }
    
    public void onDestroy() {
    }
    
}

/*
 * Starts a UnionPay payment through the UPPayAssistEx plugin for a transaction number and then
 * hides the pay tip; one shared instance is reached through defaultService.
 */
package com.pritatix.sdk.channel.pritatix.pay.union;

import android.app.Activity;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.unionpay.UPPayAssistEx;

public class PritatixUnionService
{
    public PritatixUnionService()
    {
        //防懒加载
        if (AntilazyLoad.class == null)
        {
            System.out.println(AntilazyLoad.class);
        }
    }

    private static PritatixUnionService _instance = null;

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls still
     * share one instance.
     */
    public static synchronized PritatixUnionService defaultService()
    {
        if (_instance == null)
        {
            _instance = new PritatixUnionService();
        }

        return _instance;
    }

    public void doStartUnionPayPlugin(Activity activity, String tn)
    {
        UPPayAssistEx.startPay(activity, null, null, tn, ConstantUtil.PAY_MODE);

        // The tip is dismissed as soon as startPay returns, once the plugin has been launched, not
        // when the payment ends.
        ProgressUtil.dismissPayTip();
    }

}

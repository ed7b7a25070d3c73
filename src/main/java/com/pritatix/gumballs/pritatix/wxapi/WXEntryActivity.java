/*
 * Receives WeChat callbacks: it builds the WeChat API from a manifest app ID, hands it the
 * launching intent, and on a response shows a result toast, tells Lua about a successful share,
 * then closes. onNewIntent repeats the same handling for intents sent to an activity that is
 * already running.
 */
package com.pritatix.gumballs.pritatix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.WechatDelegate;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.wechat.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 请注意：以下代码请复制到包名为xxx.wxapi的项目工程目录下
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String WeChatAppID = ToolUtil.FindManifestData("WechateAppID");

        // The app ID comes from the manifest key spelled as it stands.
        api = WXAPIFactory.createWXAPI(this, WeChatAppID, false);
        // handleIntent dispatches to onReq or onResp with this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A response delivered to the running activity is handled like one at create.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq(): req = " + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		boolean isSuc = false;

		// Only ERR_OK marks success; any code other than OK, cancel or denied shows the unknown
		// message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			isSuc = true;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Log.d(TAG, "onResp: ok = "+isSuc+", errCode = "+resp.errCode+", errStr = "+resp.errStr);
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

		if (isSuc) {
			// Passes WechatDelegate's share type as a decimal string to the Lua global
			// onWechatShareSucc.
			ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onWechatShareSucc", Integer.toString(WechatDelegate.getShareType()));
			
		}

		// The activity closes after every response, whether it succeeded or not.
		finish();
	}
}

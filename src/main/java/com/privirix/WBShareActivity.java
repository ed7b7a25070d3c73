/*
 * An Activity that receives Weibo's share result. A fresh launch and a re-delivered intent both go
 * to WeiboDelegate's shared API, which calls back onResponse. onResponse shows the outcome as a
 * toast, tells the Lua side about a success along with the share type last recorded by
 * WeiboDelegate, and then closes the activity.
 */
package com.privirix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.weibo.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	private final String TAG = "WBShareActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// WeiboDelegate.init must have run first, because getShareAPI returns null until then.
		WeiboDelegate.getShareAPI().handleWeiboResponse(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		WeiboDelegate.getShareAPI().handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// A null response shows the deny message and closes the activity without reaching the
		// switch.
		if(baseResp == null) {
			Log.w(TAG, "baseResp is null");
			Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			Log.d(TAG, "errCode = " + baseResp.errCode);
		}
		
		int endCode = 0;
		
		// 0: success, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
		case 0:
			Log.d(TAG, "Weibo share success");
			endCode = R.string.errcode_success;
			// Only a success notifies Lua; a cancel or a failure just shows a toast.
			ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onWeiboShareSucc", Integer.toString(WeiboDelegate.getShareType()));
			break;
		case 1:
			Log.d(TAG, "Weibo share cancel");
			endCode = R.string.errcode_cancel;
			break;
		case 2:
			Log.d(TAG, "Weibo share failed");
			endCode = R.string.errcode_fail;
			break;
		default:
			Log.d(TAG, "Weibo share unknown error");
			endCode = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, endCode, Toast.LENGTH_LONG).show();
		finish();
	}
}

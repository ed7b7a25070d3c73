/*
 * Downloads the SDK configuration JSON from a URL and parses it into SdkConfig with Gson,
 * returning it as is without any decryption step.
 */
package com.pridadex.component.sdkconfig;

import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class SdkConfigUtil {
	
	private final static String DES_KEY = "YOUR_DES_KEY";
	
	/**
	 * 获取当前游戏使用SDK的参数
	 * @throws IOException 
	 */
	public static SdkConfig getConfig(String url) throws IOException {
		// 从服务器下载SdkConfig
		String res = HttpUtil.get(url);
		Gson gson = new GsonBuilder().create();
		// An empty response gives null rather than an exception, so callers must check for null.
		return gson.fromJson(res, SdkConfig.class);
	}
}

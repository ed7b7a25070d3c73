package com.pridadex.component.sdkconfig;

import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class CommonSdkConfigUtil {
    
	/**
	 * 获取当前游戏使用SDK的参数
	 * 
	 * @throws IOException
	 */
	public static SdkConfig getConfig(String url) throws IOException {
		// 从服务器下载配置
		String res = HttpUtil.get(url);
		Gson gson = new GsonBuilder().create();
		// If the response body is empty, Gson returns null and the decrypt call below throws a
		// NullPointerException instead of returning.
		SdkConfig sdkConfig = gson.fromJson(res, SdkConfig.class);
		
		// 解密敏感参数
		sdkConfig.decryptSomeFields();
		return sdkConfig;
	}

}

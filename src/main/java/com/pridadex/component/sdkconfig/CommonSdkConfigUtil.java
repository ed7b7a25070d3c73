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
		// An empty response body gives null from Gson, which fails like a failed download.
		SdkConfig sdkConfig = gson.fromJson(res, SdkConfig.class);
		if (sdkConfig == null) {
			throw new IOException("Empty SdkConfig from " + url);
		}
		
		// 解密敏感参数
		sdkConfig.decryptSomeFields();
		return sdkConfig;
	}

}

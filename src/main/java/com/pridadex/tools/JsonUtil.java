package com.pridadex.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
	
	/**
	 * JSON字符串转对象, 泛型
	 * @param content JSON字符串
	 * @param clazz 对象类
	 * @return 要转换的对象
	 */
	public static <T> T toObject(String content, Class<T> clazz) {
		// A new Gson with default settings is built on each call, so null fields are left out and
		// no custom adapters apply.
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(content, clazz);
	}
	
}

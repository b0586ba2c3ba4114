package com.sydefen.commonTools;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	/**
	 * Maps a JSON object onto a new instance of the class; keys match its properties without regard to case.
	 */
	public static Object jsonToBean(String json, Class<?> clazz) {
		return JSON.parseObject(json, clazz);
	}
}

/*
 * Converts between Java objects and JSON text through the Jackson mapper from Util, returning null
 * instead of throwing when conversion fails.
 */
package com.selvero.sdk.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class Json {

	/**
	 * Strings pass through unchanged, null stays null, and anything else is serialized.
	 */
	public static String to(Object o) {
		return o != null ? (o instanceof String ? (String) o : toJson(o))
				: null;
	}

	/**
	 * A String target returns content as is; otherwise parsing is retried once after URL-decoding,
	 * and invalid content or two failures give null.
	 */
	public static <T> T from(String content, Type type) {
		T v = null;
		if (type.equals(String.class)) {
			v = (T) content;
		} else {
			if (Util.valid(content)) {
				JavaType tp = Util.getMapper().getTypeFactory()
						.constructType(type);
				try {
					v = Util.getMapper().readValue(content, tp);
					return v;
				} catch (Exception e) {
					content = Util.urlDecode(content);
					try {
						v = Util.getMapper().readValue(content, tp);
						return v;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			content = null;
		}
		return v;
	}

	/**
	 * Converts a map to the target type by writing it as JSON and parsing that back; a null map
	 * gives null.
	 */
	public static <T> T from(Map<String, Object> data, Type type) {
		try {
			if(data!=null){
				String content = Util.getMapper().writeValueAsString(data);
				return Json.from(content, type);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		return null;
	}

	private static String toJson(Object o) {
		String str = null;
		try {
			str = Util.getMapper().writeValueAsString(o);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return str;
	}
}

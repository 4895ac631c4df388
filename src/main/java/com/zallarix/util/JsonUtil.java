/*
 * Classifies a string as a JSON object or array from its first character only, without skipping
 * whitespace or validating the rest.
 */
package com.zallarix.util;

/**
 * 判断JSON的类型。
 * 
 */
public class JsonUtil {

	/**
	 * JSON的类型，对象类型{},数组类型[]
	 * 
	 */
	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}
	
	/**
	 * 判断JSON的类型，对象类型{},数组类型[]
	 * @param jsonString jsonString
	 * @return JSON_TYPE:JSON的类型
	 */
	public static JSON_TYPE getJsonType(String jsonString) {
		final char[] strChar = (jsonString == null || "".equals(jsonString)) ? null
				: jsonString.substring(0, 1).toCharArray();
		// Null or empty input becomes char 0 and falls to JSON_TYPE_ERROR, as does " {".
		final char firstChar = strChar == null ? 0 : strChar[0];
		return (firstChar == '{') ? JSON_TYPE.JSON_TYPE_OBJECT
				: ((firstChar == '[') ? JSON_TYPE.JSON_TYPE_ARRAY
						: JSON_TYPE.JSON_TYPE_ERROR);
	}
}

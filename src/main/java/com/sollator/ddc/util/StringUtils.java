package com.sollator.ddc.util;

/**
 * 字符串处理
 * 
 * @ClassName: StringUtils
 * 
 */
public class StringUtils {
	/**
	 * 判断字符串是否为空
	 * 
	 * @param currentStr
	 * @return
	 */
	public static boolean isEmpty(String currentStr) {
		// "".endsWith(s) is true only when s is empty. The literal text "null" in any case also
		// counts as empty.
		return null == currentStr || "".endsWith(currentStr) || "NULL".equalsIgnoreCase(currentStr);
	}
}

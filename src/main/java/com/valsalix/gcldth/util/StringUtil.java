package com.valsalix.gcldth.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Whether the text is an e-mail address.
	 */
	public static boolean emailFormat(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}

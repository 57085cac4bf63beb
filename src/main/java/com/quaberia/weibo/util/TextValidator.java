/*
 * Accepts text only when it is non-empty and not "<unknown>", ignoring case.
 */
package com.quaberia.weibo.util;

import android.text.TextUtils;

public class TextValidator {

	public static boolean isValid(String text) {
		return !TextUtils.isEmpty(text)
				&& !"<unknown>".equalsIgnoreCase(text)
				&& !"<unknown>".equalsIgnoreCase(text);
	}

}

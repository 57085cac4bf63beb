package com.quaberia.weibo.pay.alipay;

/**
 * Reads the result string Alipay hands back, e.g.
 * resultStatus={9000};memo={};result={...&success="true"}.
 */
public class PayResultParser {

	public static final int RESULT_FAILED = 0;
	public static final int RESULT_PENDING = 1;
	public static final int RESULT_PAID = 2;
	public static final int RESULT_CANCELLED = 3;

	/**
	 * 9000 is paid, 8000 still being processed, 6001 cancelled by the user; anything else, or a
	 * string without a status, failed.
	 */
	public static int parseResultCode(String result) {
		String status = extract(result, "resultStatus={", "}");
		if ("9000".equals(status)) {
			return RESULT_PAID;
		} else if ("8000".equals(status)) {
			return RESULT_PENDING;
		} else if ("6001".equals(status)) {
			return RESULT_CANCELLED;
		}
		return RESULT_FAILED;
	}

	private static String extract(String text, String left, String right) {
		if (text == null) {
			return null;
		}
		int start = text.indexOf(left);
		if (start < 0) {
			return null;
		}
		start += left.length();
		int end = text.indexOf(right, start);
		return end < 0 ? null : text.substring(start, end);
	}
}

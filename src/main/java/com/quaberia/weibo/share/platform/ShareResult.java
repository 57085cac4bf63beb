/*
 * Outcome of a share: code 1 means success and any other code means failure. The message is for
 * display. The no-argument constructor gives a failure code with no text.
 */
package com.quaberia.weibo.share.platform;

public class ShareResult {
	private int code;
	private String message;

	public ShareResult() {
		this.code = 0;
		this.message = "";
	}

	public ShareResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return code == 1 ? true : false;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * Holds the app's default SharedPreferences in a static field. init must run before any getter is
 * called, because until then the getters return null. getPreferences, shared and getPrefs all
 * return the same object.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 辅助类。
 */
public class SharedPrefs {
	private static SharedPreferences prefs;
	
	/**
	 * 获取系统SharedPreferences 对象。
	 */
	public static SharedPreferences getPreferences(){
		return prefs;
	}
	
	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static void reset() {
	}

	public static SharedPreferences shared() {
		return getPreferences();
	}
	
	public static SharedPreferences getPrefs() {
		return getPreferences();
	}
	
	public static void release() {
		reset();
	}
}

/*
 * Static event-logging facade in which every public entry point ends in logEventFull. The
 * trackEvent, onEvent, track and other aliases each forward to one of three logEvent variants,
 * which fill the missing second value with 0 or the missing optional label with null.
 */
package com.lorrovio.lib.util;

public final class Analytics {
	/**
	 * The synchronized static methods lock on the Analytics class; the nested calls re-enter the
	 * same lock, so they cannot deadlock among themselves.
	 */
	public synchronized static void logEvent(String category, String action,
			String label, long value) {
		logEventWithLabel(category, action, label, value, null);
	}
	
	/**
	 * Fills optLabel with null and passes value2 through.
	 */
	public synchronized static void logEventWithValue(String category, String action,
			String label, long value, long value2) {
		logEventFull(category, action, label, value, value2, null);
	}

	/**
	 * Fills value2 with 0 and passes optLabel through.
	 */
	public synchronized static void logEventWithLabel(String category, String action,
			String label, long value, String optLabel) {
		logEventFull(category, action, label, value, 0, optLabel);
	}
	
	public synchronized static void logEventFull(String category, String action,
			String label, long value, long value2, String optLabel){
	}

	/**
	 * These aliases are not synchronized themselves, but each one reaches a synchronized variant.
	 */
	public static void trackEvent(String category, String action, String label, long value) {
		logEvent(category, action, label, value);
	}

	public static void trackEvent(String category, String action, String label, long value, long value2) {
		logEventWithValue(category, action, label, value, value2);
	}

	public static void trackEvent(String category, String action, String label, long value, String optLabel) {
		logEventWithLabel(category, action, label, value, optLabel);
	}

	public static void onEvent(String category, String action, String label, long value) {
		logEvent(category, action, label, value);
	}

	public static void onEvent(String category, String action, String label, long value, long value2) {
		logEventWithValue(category, action, label, value, value2);
	}

	public static void onEvent(String category, String action, String label, long value, String optLabel) {
		logEventWithLabel(category, action, label, value, optLabel);
	}

	public static void track(String category, String action, String label, long value) {
		logEvent(category, action, label, value);
	}

	public static void trackTypedEvent(String category, String action, String label, long value, long value2) {
		logEventWithValue(category, action, label, value, value2);
	}

	public static void trackWithValue(String category, String action, String label, long value, long value2) {
		logEventWithValue(category, action, label, value, value2);
	}

	public static void trackEventWithExtra(String category, String action, String label, long value, long value2) {
		logEventWithValue(category, action, label, value, value2);
	}
}

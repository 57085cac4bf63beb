package com.quaberia.weibo;

import java.util.Locale;

/**
 * Play lengths and positions as "mm:ss", or "h:mm:ss" from one hour on.
 */
public class DurationFormatter {

	public static String format(long millis) {
		long totalSeconds = Math.max(0L, millis) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds / 60 % 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public static String formatDuration(int millis) {
		return format(millis);
	}
}

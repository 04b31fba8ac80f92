/*
 * Converts days, hours, minutes and seconds to milliseconds through chained multiplications, e.g.
 * daysToMillis(2) = 2×24×60×60×1000 = 172800000; overflow of long is not detected.
 */
package com.briverex.core.util;

public class TimeUnits {

	public static long daysToMillis(long days) {
		return hoursToMillis(days * 24L);
	}

	public static long hoursToMillis(long hours) {
		return minutesToMillis(hours * 60L);
	}

	public static long minutesToMillis(long minutes) {
		return secondsToMillis(minutes * 60L);
	}

	public static long secondsToMillis(long seconds) {
		return seconds * 1000L;
	}

}

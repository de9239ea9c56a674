/*
 * Formats timestamps with a caller-given pattern in the China locale, and turns a count of seconds
 * into a zero-padded hours:minutes:seconds string capped at 99:59:59.
 */
package com.dalredex.trainingattention.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

	public static String formatDate(String formatStr) {
		return formatDate(formatStr, System.currentTimeMillis());
	}

	public static String formatDate(String formatStr, long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
		return sdf.format(time);
	}

	/**
	 * 秒数格式化成00:00:00
	 */
	public static String formatSeconds(int timeSeconds) {
		String hourString, minuteString, secondString;
		String result;

		// Zero and negative counts both give 00:00:00.
		if (timeSeconds <= 0) {
			result = "00:00:00";
		} else {
			int minutes = timeSeconds / 60;
			if (minutes < 60) {
				hourString = "00";
				minuteString = padTwoDigits(minutes);
				int seconds = timeSeconds % 60;
				secondString = padTwoDigits(seconds);
			} else {
				// Example: 4000 s is 66 min, giving 1 h and 6 min, then 4000 − 3600 − 360 = 40 s,
				// so the result is 01:06:40.
				int hours = minutes / 60;
				// Counts of 100 hours or more (360000 s and up) return the cap.
				if (hours > 99) {
					result = "99:59:59";
					return result;
				} else {
					hourString = padTwoDigits(hours);
					minutes %= 60;
					minuteString = padTwoDigits(minutes);
					int seconds = timeSeconds - hours * 3600 - minutes * 60;
					secondString = padTwoDigits(seconds);
				}
			}
			result = hourString + ":" + minuteString + ":" + secondString;
		}

		return result;
	}

	private static String padTwoDigits(int val) {
		// Only values 0–9 get a leading zero; larger values print as they are.
		return (val >= 0 && val < 10) ? "0" + Integer.toString(val) : val + "";
	}
}

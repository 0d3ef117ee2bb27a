/*
 * Small string formatters for numbers shown on screen.
 */
package com.albelia.backtothepast;

public class Utils {

	/**
	 * Left-pads with zeros to at least len characters, e.g. pad(42, 5) gives "00042"; longer
	 * values are not cut.
	 */
	public static String pad(int value, int len) {
		String padded = "" + value;
		while (padded.length() < len) {
			padded = "0" + padded;
		}
		return padded;
	}

	public static String timePad(int secondsLeft) {
		int minutes = 0;
		int seconds = secondsLeft;
		while (seconds >= 60) {
			minutes++;
			seconds -= 60;
		}
		String secondszero = "";
		if (seconds < 10) {
			secondszero = "0";
		}
		return minutes + ":" + secondszero + seconds;
	}
		
}

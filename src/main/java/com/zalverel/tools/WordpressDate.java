package com.zalverel.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads WordPress dates ("yyyy-MM-dd HH:mm:ss").
 */
public class WordpressDate {
	private static final WordpressDate instance = new WordpressDate();

	public static WordpressDate getInstance() {
		return instance;
	}

	/**
	 * The date as the device's date and time text.
	 */
	public String parse(String date) {
		return format(date, DateFormat.getDateTimeInstance());
	}

	/**
	 * The date in the given format, or as it was given when it cannot be read.
	 */
	public String format(String date, DateFormat format) {
		try {
			return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}

package com.obrivel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * The year of the given time, e.g. "2026".
	 */
	public static String getYYYY(long millis) {
		return new SimpleDateFormat("yyyy", Locale.US).format(new Date(millis));
	}
}

/*
 * Treats a device as a tablet when its smallest width is at least 600dp.
 */
package com.zalverel.tools;

import android.content.Context;

public class Utils {

	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}

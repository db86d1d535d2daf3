/*
 * Static reads of site settings through the application Context, usable where no Context is at
 * hand.
 */
package com.zalverel.tools;

import android.content.Context;

import com.info_chretienne.android.R;
import com.zalverel.application.BaseApplication;

public class SettingsUtils {

	/**
	 * The site's address: the "root_url" preference, else the root_url resource.
	 */
	public static String getRootUrl() {
		// Null before BaseApplication.onCreate runs, so callers must come after it.
		Context context = BaseApplication.getInstance();
		return context.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE).getString("root_url", context.getString(R.string.root_url));
	}

	public static String getDateType() {
		return BaseApplication.getInstance().getString(R.string.date_type);
	}
}

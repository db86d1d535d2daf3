/*
 * Static helpers for a boolean preference and for network state.
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonFunctions {

	public static boolean getBooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static boolean hasInternet(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False with no active network, or with one that is still connecting or is disconnected;
		// PostListActivity then shows its offline toast.
		return network != null && network.isConnected();
	}
}

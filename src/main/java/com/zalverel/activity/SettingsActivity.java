package com.zalverel.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.info_chretienne.android.R;

/**
 * The display settings, kept in the "ZalverelPreferences" keys that the lists and pages read.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("ZalverelPreferences");
		addPreferencesFromResource(R.xml.settings);
	}
}

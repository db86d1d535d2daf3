/*
 * Hands the tapped image's URL to whatever app the system picks for viewing images.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens a tapped image in the device's image viewer.
 */
public class ImageSaveListener implements ImageClickListener {
	private final Activity mActivity;

	public ImageSaveListener(Activity activity, WebView webView) {
		mActivity = activity;
	}

	@Override
	public void launchImages(String url) {
		// Data and type are set together, as setData alone would clear the type.
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
	}
}

/*
 * Holds the one file-chooser callback that ZalverelChromeClient hands over, and answers it on the
 * next activity result, whatever its request code.
 */
package com.zalverel.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;

import com.zalverel.views.ZalverelChromeClient;

/**
 * Keeps a page's file-chooser callback and hands it the chosen file, or null when cancelled.
 */
public class BaseFragmentActivity extends FragmentActivity implements ZalverelChromeClient.ValueCallbackSettable {
	private ValueCallback<Uri[]> mValueCallback;

	@Override
	public void setValueCallback(ValueCallback<Uri[]> callback) {
		mValueCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mValueCallback != null) {
			// A cancel, or a result with no data, answers null; clearing the field afterwards
			// means each callback is answered once.
			mValueCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
			mValueCallback = null;
		}
	}
}

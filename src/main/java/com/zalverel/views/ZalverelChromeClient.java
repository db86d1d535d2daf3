package com.zalverel.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens a file chooser for a file input of the page; the chosen file goes back to the page through
 * the ValueCallbackSettable, which receives the activity's result.
 */
public class ZalverelChromeClient extends WebChromeClient {

	public interface ValueCallbackSettable {
		void setValueCallback(ValueCallback<Uri[]> callback);
	}

	protected final Activity mActivity;
	private final ValueCallbackSettable mValueCallbackSettable;

	public ZalverelChromeClient(Activity activity, ValueCallbackSettable valueCallbackSettable) {
		mActivity = activity;
		mValueCallbackSettable = valueCallbackSettable;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		mValueCallbackSettable.setValueCallback(filePathCallback);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
		mActivity.startActivityForResult(Intent.createChooser(intent, null), 1);
		return true;
	}
}

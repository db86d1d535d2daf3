package com.zalverel.tools;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the loading indicator once the page has loaded, and shows the error layout when the page
 * itself fails to load.
 */
public class ZalverelWebViewClient extends WebViewClient {
	private final MLWebViewWithLoading mLoading;

	public ZalverelWebViewClient(Activity activity, WebView webView) {
		mLoading = (MLWebViewWithLoading) webView.getParent();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mLoading.onLoaded();
	}

	/**
	 * Called for the page itself alone, not for its resources.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mLoading.onLoadFailed();
	}
}

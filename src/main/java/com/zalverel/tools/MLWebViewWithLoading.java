/*
 * Stacks a WebView and a centred ProgressBar in a FrameLayout: child 0 is the page and child 1 the
 * indicator, which the tests read by index. Each load shows the indicator if it is enabled.
 * ZalverelWebViewClient then calls onLoaded or onLoadFailed; the second also reveals an error
 * layout, either the one passed to reloadArticle or the parent fragment's layout_error.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.info_chretienne.android.R;
import com.zalverel.activity.ArticleFragment;
import com.zalverel.object.Post;

/**
 * A web view with a loading indicator over it, for the article page.
 */
public class MLWebViewWithLoading extends FrameLayout {
	private final WebView webView;
	private final ProgressBar progress;
	private boolean progressEnabled;
	private ArticleFragment parent;
	private View errorLayout;

	public MLWebViewWithLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		progress = new ProgressBar(context);
		// Hidden until a load begins with progress enabled.
		progress.setVisibility(GONE);
		addView(webView);
		// Added second, so it draws above the page.
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public WebView getWebView() {
		return webView;
	}

	public WebSettings getSettings() {
		return webView.getSettings();
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void setup(Activity activity, ZalverelWebViewClient client) {
		webView.setWebViewClient(client);
	}

	/**
	 * Whether the indicator shows while a page loads.
	 */
	public void enableProgress(boolean enable) {
		progressEnabled = enable;
	}

	/**
	 * The page whose error layout shows when loading fails.
	 */
	public void setParent(ArticleFragment parent) {
		this.parent = parent;
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		progress.setVisibility(progressEnabled ? VISIBLE : GONE);
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void reloadArticle(Activity activity, Post post, RelativeLayout errorLayout) {
		this.errorLayout = errorLayout;
		// A null post only records the error layout: nothing loads and the indicator keeps its
		// state.
		if (post != null) {
			loadDataWithBaseURL(post.getURL(), post.getContent(), "text/html", "UTF-8", null);
		}
	}

	void onLoaded() {
		progress.setVisibility(GONE);
	}

	void onLoadFailed() {
		onLoaded();
		// With no layout given, setParent must have been called with a fragment whose view exists.
		if (errorLayout == null) {
			errorLayout = parent.getView().findViewById(R.id.layout_error);
		}
		errorLayout.setVisibility(VISIBLE);
	}

	/**
	 * A tap on an image of the page hands its URL to the listener.
	 */
	public void setImageTouchListener(final ImageClickListener listener) {
		webView.setOnTouchListener((view, event) -> {
			WebView.HitTestResult hit = webView.getHitTestResult();
			// Only ACTION_UP counts, so one tap fires once rather than on each down or move.
			if (event.getAction() == MotionEvent.ACTION_UP && hit != null && hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
				listener.launchImages(hit.getExtra());
			}
			// Returning false lets the web view still scroll and follow links on the same touch.
			return false;
		});
	}
}

/*
 * Holds no state: the constructor keeps none of its arguments, and no method is offered to page
 * scripts.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.webkit.WebView;

import com.zalverel.object.Image;

import java.util.List;

/**
 * The article page's "jsInterface".
 */
public class ArticleJavascriptInterface {

	public ArticleJavascriptInterface(Activity activity, List<Image> images, WebView webView) {
	}
}

/*
 * Keeps the shown video view and its callback between the two callbacks. onShowCustomView stacks
 * the view over the whole window by adding it to the decor view, and hides the article.
 * onHideCustomView reverses both, then tells the web view the video has left.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalverel.tools.MLWebViewWithLoading;
import com.zalverel.views.ZalverelChromeClient;

/**
 * Shows a video of the page full screen over the activity, the article hidden until it leaves.
 */
public class ArticleActivityChromeClient extends ZalverelChromeClient {
	private final MLWebViewWithLoading mArticle;
	private View mVideo;
	private CustomViewCallback mVideoCallback;

	public ArticleActivityChromeClient(Activity activity, MLWebViewWithLoading article, ValueCallbackSettable valueCallbackSettable) {
		super(activity, valueCallbackSettable);
		mArticle = article;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		mVideo = view;
		mVideoCallback = callback;
		((ViewGroup) mActivity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mArticle.setVisibility(View.GONE);
	}

	@Override
	public void onHideCustomView() {
		// With no video shown, a repeated hide call does nothing.
		if (mVideo == null) {
			return;
		}
		((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mVideo);
		mVideo = null;
		mArticle.setVisibility(View.VISIBLE);
		mVideoCallback.onCustomViewHidden();
	}
}

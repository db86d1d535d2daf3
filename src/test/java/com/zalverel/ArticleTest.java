/*
 * Robolectric tests of the article pager against the SiteTest site. Each test opens
 * ArticleActivity on the given post ids, takes the first page's fragment, and drives its web view
 * through shadows, since no real page loads or hit-tests. They cover loading and storing, the
 * header image and image viewer, the error layout and retry, full-screen video, the file chooser
 * and page switching.
 */
package com.zalverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.info_chretienne.android.R;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.activity.ArticleFragment;
import com.zalverel.activity.ArticlePagerAdapter;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.tools.MLWebViewWithLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

public class ArticleTest extends SiteTest {
	private ArticleActivity activity;

	/**
	 * No position extra is set, so the pager opens at page 0, whose fragment is the first one
	 * listed.
	 */
	private ArticleFragment open(Integer... ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putIntegerArrayListExtra("post_ids", new ArrayList<>(Arrays.asList(ids)));
		activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		return (ArticleFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	private static MLWebViewWithLoading article(ArticleFragment page) {
		// This is the same id that ArticleActivity.onBackPressed checks for a hidden article.
		return (MLWebViewWithLoading) page.getView().findViewById(R.id.txt_descr_art);
	}

	@Test
	public void contentLoadsWithItsUrlAsBaseTheOpenIsTrackedAndThePostStored() {
		ArticleFragment page = open(1, 2);
		MLWebViewWithLoading article = article(page);
		// With enable_featured_images unset, the header stays hidden.
		assertEquals(View.GONE, page.getView().findViewById(R.id.article_img).getVisibility());
		ShadowWebView web = shadowOf(article.getWebView());
		// The base URL is the post's own URL, as reloadArticle passes it, so relative links in the
		// content resolve against the site.
		assertEquals(site.root + "/?p=1", web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Le texte du premier article."));
		assertTrue(ShadowLog.getLogsForTag("EventsTracker").get(0).msg.contains("post open 1 " + site.root));
		// Child 1 is the indicator: it shows as the load starts and is hidden by onPageFinished
		// through onLoaded.
		assertEquals(View.VISIBLE, article.getChildAt(1).getVisibility());
		web.getWebViewClient().onPageFinished(article.getWebView(), null);
		assertEquals(View.GONE, article.getChildAt(1).getVisibility());
		// A second helper on the same database file sees the post that the page stored.
		PostsTable table = new PostsTable(activity);
		table.open();
		assertEquals(1, table.getPostsById(1).getId());
		table.close();
	}

	@Test
	public void headerImageShowsCroppedAndImagesOpenInTheViewer() throws Exception {
		// commit writes synchronously, so the fragment reads the setting when it is created.
		prefs().edit().putBoolean("enable_featured_images", true).commit();
		ArticleFragment page = open(1);
		ImageView header = (ImageView) page.getView().findViewById(R.id.article_img);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(activity.getResources().getInteger(R.integer.header_img_height), header.getMaxHeight());
		// Glide loads off the main thread, so the test waits for the drawable.
		waitFor(() -> header.getDrawable() != null);
		// The bitmap comes out at exactly the header's maximum height.
		assertEquals(header.getMaxHeight(), header.getDrawable().getIntrinsicHeight());
		header.performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(site.root + "/img/tall.png", viewer.getDataString());

		WebView web = article(page).getWebView();
		// Robolectric cannot hit-test, so the shadow is given an image result; the ACTION_UP then
		// reaches the touch listener and ImageSaveListener.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site.root + "/img/red.png"));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(site.root + "/img/red.png", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void retryKeepsTheErrorOfflineAndReloadsOnline() {
		ArticleFragment page = open(1);
		MLWebViewWithLoading article = article(page);
		// Fails the page itself through the client, which calls onLoadFailed.
		shadowOf(article.getWebView()).getWebViewClient().onReceivedError(article.getWebView(), WebViewClient.ERROR_HOST_LOOKUP, "", "");
		View error = page.getView().findViewById(R.id.layout_error);
		assertEquals(View.VISIBLE, error.getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network makes hasInternet false, so retry keeps the error and shows the
		// offline toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page.getView().findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(activity.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Once online again, retry hides the error and a new load shows the indicator.
		page.getView().findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, article.getChildAt(1).getVisibility());
	}

	@Test
	public void fullScreenVideoShowsAndBackLeavesIt() {
		MLWebViewWithLoading article = article(open(1));
		WebChromeClient chrome = shadowOf(article.getWebView()).getWebChromeClient();
		View video = new View(activity);
		boolean[] left = {false};
		// The callback records that the web view was told the video left.
		chrome.onShowCustomView(video, () -> left[0] = true);
		assertEquals(activity.getWindow().getDecorView(), video.getParent());
		assertEquals(View.GONE, article.getVisibility());

		// The first back sees the article gone and leaves the video without finishing; the second,
		// with the article back, finishes the activity.
		activity.onBackPressed();
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, article.getVisibility());
		assertTrue(left[0]);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fileChooserResultReachesThePage() {
		WebView web = article(open(4)).getWebView();
		Uri[][] chosen = new Uri[2][];
		Uri file = Uri.parse("content://files/1");
		// ZalverelChromeClient hands the callback to the activity and starts a chooser;
		// receiveResult then runs onActivityResult.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[]{file}, chosen[0]);

		// Preset to non-null, so assertNull proves the cancel delivered null rather than nothing.
		chosen[1] = new Uri[0];
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[1] = uris, null);
		// On a cancel the data is ignored and null comes back.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent().setData(file));
		assertNull(chosen[1]);
	}

	@Test
	public void aPageLeftStopsItsScriptsAndGetPostEndsWithTheList() {
		ArticleFragment first = open(1, 2, 3);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Switching pages stops the first page's scripts, seen here as its last loaded URL.
		assertEquals("about:blank", shadowOf(article(first).getWebView()).getLastLoadedUrl());
		ArticlePagerAdapter adapter = (ArticlePagerAdapter) pager.getAdapter();
		// getPost indexes the id list: position 2 is id 3, and position 3 is past the end of the
		// three ids.
		assertEquals(3, adapter.getPost(2).getId());
		assertNull(adapter.getPost(3));
	}
}

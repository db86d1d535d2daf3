/*
 * Tests the post list screen against the local StandInSite server that SiteTest starts. It
 * launches the list as Android's launcher would, then checks the rows and what a click opens. It
 * also checks the error toast, how preferences change each row, image heights, the route through
 * settings and image preloading. launch() sets the shared controller that list() and the tests
 * read, so launch() must run first. Preferences are committed before the launch they should
 * affect.
 */
package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info_chretienne.android.R;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.activity.ArticlePagerAdapter;
import com.zalverel.activity.PostListActivity;
import com.zalverel.activity.SettingsActivity;
import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.object.Post;
import com.zalverel.tools.WordpressDate;
import com.zalverel.tools.ZalverelAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.StandInSite;

/**
 * A 900dp-tall screen gives the RecyclerView room to lay out several rows, and list() waits for
 * more than one.
 */
@Config(qualifiers = "h900dp")
public class ListTest extends SiteTest {
	/**
	 * Replaced by each launch(), so after a second launch it holds the newest activity.
	 */
	private ActivityController<PostListActivity> controller;

	/** The launcher, started as Android starts it, once its list shows. */
	private RecyclerView launch() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher intent names PostListActivity, so the test starts
		// the same activity a user would.
		assertEquals(PostListActivity.class.getName(), launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(PostListActivity.class, launcher).setup();
		return list();
	}

	private RecyclerView list() throws InterruptedException {
		// Expects the RecyclerView to be the content frame's first child; the cast fails on any
		// other layout.
		RecyclerView list = (RecyclerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// Posts arrive in the background, so this waits until an adapter is set and at least two
		// rows are laid out, as the click on child 1 needs.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/**
	 * Fails with a ClassCastException if the id is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherListsThePostsAndARowOpensThePagerOnItsPost() throws Exception {
		RecyclerView list = launch();
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals("Premier article", text(list.getChildAt(0), R.id.txt_title_art));
		// Clicking row 1 must start ArticleActivity with every listed id in list order, and its
		// pager must open on post 2.
		list.getChildAt(1).performClick();
		Intent article = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Arrays.asList(1, 2, 3, 4), article.getIntegerArrayListExtra("post_ids"));
		ViewPager pager = (ViewPager) Robolectric.buildActivity(ArticleActivity.class, article).setup().get().findViewById(R.id.pager);
		assertEquals(2, ((ArticlePagerAdapter) pager.getAdapter()).getPost(pager.getCurrentItem()).getId());
	}

	@Test
	public void aFailedFetchToastsTheError() throws Exception {
		// Nothing listens on localhost port 1, so the fetch fails and the test polls until the
		// latest toast equals error_internet.
		prefs().edit().putString("root_url", "http://localhost:1").commit();
		Robolectric.buildActivity(PostListActivity.class).setup();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowsShowDatesCommentsExcerptsAndCustomFieldsByTheirPreferences() throws Exception {
		View first = row(launch(), 0);
		// With default preferences the date text equals WordpressDate's parse of the raw date, and
		// the comment, excerpt and custom-field views are gone.
		assertEquals(WordpressDate.getInstance().parse("2026-11-02 09:30:00"), text(first, R.id.txt_date_art));
		for (int id : new int[]{R.id.image_comments, R.id.text_comments, R.id.txt_excerpt, R.id.txt_custom1}) {
			assertEquals(View.GONE, visibility(first, id));
		}
		assertEquals(View.VISIBLE, visibility(first, R.id.space));

		// commit() writes synchronously, so the activity built by launch() reads all four flags.
		prefs().edit().putBoolean("show_comments_count", true).putBoolean("show_excerpts", true).putBoolean("show_custom_field", true).putBoolean("enable_dates", false).commit();
		RecyclerView list = launch();
		first = row(list, 0);
		// The first post's comment count, excerpt and custom field, joined by spaces: "3", the
		// excerpt and the field text.
		assertEquals("3 Un extrait du premier article. Rubrique : Église", text(first, R.id.text_comments) + " " + text(first, R.id.txt_excerpt) + " " + text(first, R.id.txt_custom1));
		for (int id : new int[]{R.id.image_comments, R.id.commentsLine, R.id.txt_excerpt, R.id.txt_custom1}) {
			assertEquals(View.VISIBLE, visibility(first, id));
		}
		// The spacer hides once those extra lines are shown.
		assertEquals(View.GONE, visibility(first, R.id.space));
		View second = row(list, 1);
		// The second row keeps these lines gone even with the preferences on.
		for (int id : new int[]{R.id.commentsLine, R.id.txt_excerpt, R.id.txt_custom1}) {
			assertEquals(View.GONE, visibility(second, id));
		}

		// A full date keeps the year but drops the time; a word such as "hier" passes through both
		// WordpressDate.parse and setDateString unchanged.
		String date = Post.setDateString("2026-11-02 09:30:00");
		assertTrue(date.contains("2026") && !date.contains("9:30"));
		assertEquals("hier", WordpressDate.getInstance().parse("hier"));
		assertEquals("hier", Post.setDateString("hier"));
	}

	@Test
	public void rowImageIsGoneWithoutOneAndSizedByTheKnownSizeRule() throws Exception {
		prefs().edit().putBoolean("original_size_image_list", true).commit();
		RecyclerView list = launch();
		int width = controller.get().getResources().getDisplayMetrics().widthPixels;
		// The first image is 800 by 600, so its height is width * 600 / 800. For example, 320 px
		// wide gives 240 px.
		assertEquals(width * 600 / 800, row(list, 0).findViewById(R.id.img_art).getLayoutParams().height);
		// Row 3's height equals the imageMaxHeightPhone resource, and row 2, which has no image,
		// hides its image view.
		assertEquals(controller.get().getResources().getInteger(R.integer.imageMaxHeightPhone), row(list, 3).findViewById(R.id.img_art).getLayoutParams().height);
		assertEquals(View.GONE, visibility(row(list, 2), R.id.img_art));
	}

	@Test
	public void theMenuOpensTheSettingsWhoseListFormatReachesTheList() throws Exception {
		// The default list format includes the spacer view, and the compact format checked at the
		// end lacks it.
		assertNotNull(row(launch(), 0).findViewById(R.id.space));
		// A RoboMenuItem with no set id is enough to start SettingsActivity, as the next assertion
		// checks.
		controller.get().onOptionsItemSelected(new RoboMenuItem());
		Intent settings = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The list_format value chosen on this screen must reach the list when it comes back.
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		((ListPreference) screen.findPreference("list_format")).setValue("compact");
		// Cycling the list activity through stop and restart lets it read list_format again.
		// list() then finds the RecyclerView anew.
		controller.pause().stop().restart().start().resume();
		assertNull(row(list(), 0).findViewById(R.id.space));
	}

	@Test
	public void preloadingFetchesEachItemsImage() throws Exception {
		launch();
		// A second server has its own request log, so the check below sees only the requests this
		// adapter makes, not those from launch().
		StandInSite fresh = new StandInSite(0);
		prefs().edit().putString("root_url", fresh.root).commit();
		// The posts are fetched from the new root, so their image URLs point at it too.
		ListPostsAdapter adapter = new ListPostsAdapter(controller.get(), new ZalverelAPI().getPosts());
		adapter.startImagePreloading();
		waitFor(() -> fresh.requests.containsAll(Arrays.asList("/img/red.png", "/img/blue.png", "/img/tall.png")));
		// Cancels preloading and stops the server without delay, so neither outlives the test.
		adapter.cancelImagePreloading();
		fresh.server.stop(0);
	}
}

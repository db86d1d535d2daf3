/*
 * Base of the Robolectric tests. Before each test it starts StandInSite if none is running yet and
 * commits that server's root as root_url, overwriting any URL a previous test set. The static
 * field keeps one server across all tests in the JVM. row() binds any position without layout, and
 * waitFor() drives the main looper while background work finishes.
 */
package com.zalverel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.StandInSite;

/**
 * Points the app at the stand-in site, started once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
	protected static StandInSite site;

	@Before
	public void pointAtSite() throws IOException {
		if (site == null) {
			site = new StandInSite(0);
		}
		prefs().edit().putString("root_url", site.root).commit();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
	}

	/** The row of this position, as the list's adapter binds it. */
	protected static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// Builds a fresh holder of view type 0, so positions not laid out on screen can be bound
		// too.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** Runs the main looper until done, for at most 10 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms give the 10 s limit. Each round runs pending main-looper tasks, then
		// sleeps so background threads can post more.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Fails the test if the condition never held within the limit.
		assertTrue(done.getAsBoolean());
	}
}

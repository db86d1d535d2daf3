/*
 * Fetches the recent posts on a background thread when online and shows them in a RecyclerView.
 * showPosts, which also runs again on restart, keeps the list, swaps in a fresh adapter and
 * restarts its image preloading. A row click turns the list into ids and opens ArticleActivity at
 * the row's position.
 */
package com.zalverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.info_chretienne.android.R;
import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.object.PostListItem;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.ZalverelAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the site's recent posts; a row opens the article pager on its post.
 */
public class PostListActivity extends BaseFragmentActivity {
	private RecyclerView mList;
	private ListPostsAdapter mAdapter;
	private List<PostListItem> mPosts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new RecyclerView(this);
		mList.setLayoutManager(new LinearLayoutManager(this));
		setContentView(mList);
		// Network work stays off the UI thread; only the result goes back to it, where the views
		// may be touched.
		new Thread(() -> {
			final List<PostListItem> posts = CommonFunctions.hasInternet(this) ? new ZalverelAPI().getPosts() : null;
			runOnUiThread(() -> showPosts(posts));
		}).start();
	}

	private void showPosts(List<PostListItem> posts) {
		mPosts = posts;
		// Null means offline or unreadable; mPosts is then null too, so onRestart does not retry.
		if (posts == null) {
			Toast.makeText(this, R.string.error_internet, Toast.LENGTH_LONG).show();
			return;
		}
		// The old adapter's preloading is stopped before the adapter is dropped.
		if (mAdapter != null) {
			mAdapter.cancelImagePreloading();
		}
		mAdapter = new ListPostsAdapter(this, posts) {
			@Override
			public void onBindViewHolder(final ViewHolder holder, int position) {
				super.onBindViewHolder(holder, position);
				// The position is read at click time, not at bind time, so it still matches the
				// row after the list shifts.
				holder.itemView.setOnClickListener(view -> openArticle(holder.getAdapterPosition()));
			}
		};
		mList.setAdapter(mAdapter);
		mAdapter.startImagePreloading();
	}

	private void openArticle(int position) {
		ArrayList<Integer> ids = new ArrayList<>();
		// The ids keep list order, so the position indexes the same post in the pager.
		for (PostListItem post : mPosts) {
			ids.add(post.id);
		}
		startActivity(new Intent(this, ArticleActivity.class).putIntegerArrayListExtra("post_ids", ids).putExtra("position", position));
	}

	/**
	 * The adapter reads the display settings once, so a new one shows a change made meanwhile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mPosts != null) {
			showPosts(mPosts);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.cancelImagePreloading();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}
}

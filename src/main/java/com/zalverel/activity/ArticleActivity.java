package com.zalverel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.info_chretienne.android.R;

/**
 * The article pager: one ArticleFragment a post id, opened at the given position.
 */
public class ArticleActivity extends BaseFragmentActivity {
	private ViewPager mPager;
	private ArticlePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPager = new ViewPager(this);
		mPager.setId(R.id.pager);
		mAdapter = new ArticlePagerAdapter(getIntent().getIntegerArrayListExtra("post_ids"), this);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			private int mCurrent = mPager.getCurrentItem();

			@Override
			public void onPageSelected(int position) {
				// The page left stops its scripts.
				ArticleFragment left = mAdapter.mPageReferenceMap.get(mCurrent);
				if (left != null) {
					left.stopJS();
				}
				mCurrent = position;
			}
		});
		setContentView(mPager);
	}

	/**
	 * Back leaves a full-screen video first: while one shows, the article is hidden.
	 */
	@Override
	public void onBackPressed() {
		ArticleFragment page = mAdapter.mPageReferenceMap.get(mPager.getCurrentItem());
		if (page != null && page.getView() != null && page.getView().findViewById(R.id.txt_descr_art).getVisibility() == View.GONE) {
			page.onHideCustomView();
		} else {
			super.onBackPressed();
		}
	}
}

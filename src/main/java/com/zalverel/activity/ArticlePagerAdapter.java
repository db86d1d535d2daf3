/*
 * Serves ArticleFragment pages for a list of post ids in a fragment-state pager. A map from
 * position to fragment tracks live pages: instantiateItem records each one, including fragments
 * restored by the fragment manager, and destroyItem removes it. This lets getPost reach a page's
 * post. getItem reuses a mapped fragment or makes a new one, then always calls setPostId on it,
 * which loads the post again.
 */
package com.zalverel.activity;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zalverel.object.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    List<Integer> mPosts = new ArrayList<>();
    /**
     * Only holds positions between instantiateItem and destroyItem.
     */
    Map<Integer, ArticleFragment> mPageReferenceMap = new HashMap<>();
    /**
     * Passed to each fragment as its value-callback holder, so the activity type must implement
     * ZalverelChromeClient.ValueCallbackSettable.
     */
    BaseFragmentActivity mActivity;

    public ArticlePagerAdapter(int postId, BaseFragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        mPosts.add(postId);
        mActivity = activity;
    }

    public ArticlePagerAdapter(final List<Integer> posts, BaseFragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        // A null list gives an adapter with zero pages.
        if(posts != null) {
            mPosts.addAll(posts);
        }
        mActivity = activity;
    }


    @Override
    public int getCount() {
        int result = 0;
        if(mPosts != null) {
            result = mPosts.size();
        }
        return result;
    }

    @Override
    public ArticleFragment getItem(int position) {
        ArticleFragment articleFragment =  mPageReferenceMap.get(position);
        if(articleFragment == null)
        {
            articleFragment = new ArticleFragment();
        }
        articleFragment.setPostId(mPosts.get(position));
        articleFragment.setValueCallbackSettable(mActivity);
        mPageReferenceMap.put(position, articleFragment);
        return articleFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArticleFragment fragment = (ArticleFragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    public Post getPost(int position) {

        // Returns null when the position is past the end. It goes through getItem, so the fragment
        // reloads its post by id on each call.
        return position < mPosts.size()  ? getItem(position).getPost() : null;
    }
}

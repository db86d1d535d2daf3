package com.zalverel.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalverel.object.PostListItem;
import com.zalverel.tools.SettingsUtils;

import java.util.List;

/**
 * Downloads the items' images into Glide's cache, one after the other, until cancelled.
 */
public class ImageDownloaderTask extends AsyncTask<Void, Void, Void> {
	private final Context mContext;
	private final List<PostListItem> mItems;

	public ImageDownloaderTask(Context context, List<PostListItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (PostListItem item : mItems) {
			if (isCancelled()) {
				break;
			}
			if (!TextUtils.isEmpty(item.image_url)) {
				String url = item.image_url.startsWith("/") ? SettingsUtils.getRootUrl() + item.image_url : item.image_url;
				try {
					Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
				} catch (Exception e) {
					// An image that fails is loaded again when its row shows.
				}
			}
		}
		return null;
	}
}

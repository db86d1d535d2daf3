package com.zalverel.object;

import org.json.JSONObject;

/**
 * One row of the post list, as the site's list of recent posts gives it.
 */
public class PostListItem {
	public int id, image_width, image_height, comments_count;
	public String title, image_url, excerpt, date, custom1;

	public PostListItem(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		image_url = json.optString("image_url");
		image_width = json.optInt("image_width");
		image_height = json.optInt("image_height");
		excerpt = json.optString("excerpt");
		date = json.optString("date");
		comments_count = json.optInt("comments_count");
		custom1 = json.optString("custom1");
	}
}

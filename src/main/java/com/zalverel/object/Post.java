package com.zalverel.object;

import com.zalverel.tools.WordpressDate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One post as the site gives it. The JSON is kept, so that PostsTable stores the post whole.
 */
public class Post {
	private final JSONObject json;
	private final List<Image> list_images = new ArrayList<>();

	public Post(JSONObject json) {
		this.json = json;
		JSONArray images = json.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			list_images.add(new Image(images.optJSONObject(i)));
		}
	}

	public long getId() {
		return json.optLong("id");
	}

	public String getContent() {
		return json.optString("content");
	}

	public String getURL() {
		return json.optString("url");
	}

	public List<Image> getList_images() {
		return list_images;
	}

	@Override
	public String toString() {
		return json.toString();
	}

	/**
	 * A WordPress date as the device's date text alone.
	 */
	public static String setDateString(String date) {
		return WordpressDate.getInstance().format(date, DateFormat.getDateInstance());
	}
}

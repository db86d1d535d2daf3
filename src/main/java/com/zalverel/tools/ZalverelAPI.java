package com.zalverel.tools;

import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

/**
 * The site's API, under SettingsUtils.getRootUrl(), in JSON.
 */
public class ZalverelAPI {

	/**
	 * Null when the site has no such post or cannot be read.
	 */
	public Post getPost(int postId) {
		Object json = get("/api/posts/" + postId);
		return json instanceof JSONObject ? new Post((JSONObject) json) : null;
	}

	/**
	 * The recent posts, or null when they cannot be read.
	 */
	public List<PostListItem> getPosts() {
		Object json = get("/api/posts");
		if (!(json instanceof JSONArray)) {
			return null;
		}
		JSONArray array = (JSONArray) json;
		List<PostListItem> posts = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			posts.add(new PostListItem(array.optJSONObject(i)));
		}
		return posts;
	}

	/**
	 * Runs the request on its own thread, as the UI thread may not use the network, and waits.
	 */
	private Object get(final String path) {
		FutureTask<Object> request = new FutureTask<>(() -> {
			HttpURLConnection connection = (HttpURLConnection) new URL(SettingsUtils.getRootUrl() + path).openConnection();
			try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				return new JSONTokener(body.hasNext() ? body.next() : "").nextValue();
			} finally {
				connection.disconnect();
			}
		});
		new Thread(request).start();
		try {
			return request.get();
		} catch (Exception e) {
			return null;
		}
	}
}

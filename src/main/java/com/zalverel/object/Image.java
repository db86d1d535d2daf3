package com.zalverel.object;

import org.json.JSONObject;

/**
 * The sizes of one image of a post; a size is null when the site gives none.
 */
public class Image {
	public static class ImageStructure {
		public String url;
		/** 0 when the size is unknown. */
		public int width, height;

		ImageStructure(JSONObject json) {
			url = json.optString("url");
			width = json.optInt("width");
			height = json.optInt("height");
		}
	}

	private final ImageStructure big_thumb, medium;

	public Image(JSONObject json) {
		big_thumb = structure(json.optJSONObject("big_thumb"));
		medium = structure(json.optJSONObject("medium"));
	}

	private static ImageStructure structure(JSONObject json) {
		return json == null ? null : new ImageStructure(json);
	}

	public ImageStructure getBig_thumb() {
		return big_thumb;
	}

	public ImageStructure getMedium() {
		return medium;
	}
}

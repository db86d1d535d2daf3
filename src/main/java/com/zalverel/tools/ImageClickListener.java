/*
 * Receives the URL of an image tapped in the article's web view.
 */
package com.zalverel.tools;

public interface ImageClickListener {
	void launchImages(String url);
}

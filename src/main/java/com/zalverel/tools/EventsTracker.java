package com.zalverel.tools;

import android.util.Log;

import com.zalverel.object.Post;

/**
 * Stand-in for the analytics tracker: no analytics service is part of this build, so each event
 * is written to the log under the tag "EventsTracker".
 */
public class EventsTracker {
	private static final EventsTracker tracker = new EventsTracker();

	public static EventsTracker getTracker() {
		return tracker;
	}

	public void trackPostOpen(Post post, String category, String label) {
		Log.i("EventsTracker", "post open " + post.getId() + " " + post.getURL());
	}
}

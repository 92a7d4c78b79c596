/*
 * Plain stand-in for the analytics service's tracker (no network here): page views are queued,
 * and dispatch moves them to the list of those sent.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public final List<String> sent = new ArrayList<String>();
	private final List<String> queue = new ArrayList<String>();
	private boolean session;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(Context context) {
		session = true;
	}

	public void trackPageView(String page) {
		if (session) queue.add(page);
	}

	public void dispatch() {
		sent.addAll(queue);
		queue.clear();
	}

	public void stopSession() {
		dispatch();
		session = false;
	}
}

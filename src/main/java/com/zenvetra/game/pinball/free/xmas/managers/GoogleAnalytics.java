/*
 * Page-view analytics for the menu: start opens a session under a prefix, trackAndDispatch sends
 * the prefix and a label as one page view, stop ends the session.
 */
package com.zenvetra.game.pinball.free.xmas.managers;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class GoogleAnalytics {
	private static GoogleAnalyticsTracker tracker;
	private static String prefix = "";

	private GoogleAnalytics() { }

	public static void start(Activity activity, String pagePrefix) {
		prefix = pagePrefix;
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(activity);
	}

	public static void trackAndDispatch(String label) {
		if (tracker == null) return;
		tracker.trackPageView(prefix + label);
		tracker.dispatch();
	}

	public static void stop() {
		if (tracker != null) tracker.stopSession();
		tracker = null;
	}
}

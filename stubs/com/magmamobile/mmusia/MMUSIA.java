/*
 * Plain stand-in for the maker's news and apps SDK (not available): Init keeps its arguments, and
 * launch shows a dialog saying that there is no news.
 */
package com.magmamobile.mmusia;

import android.app.Activity;
import android.app.AlertDialog;

public class MMUSIA {
	public static String language;
	public static String appTag;

	public void Init(Activity activity, String language, String appTag) {
		MMUSIA.language = language;
		MMUSIA.appTag = appTag;
	}

	public static void launch(Activity activity, int page) {
		new AlertDialog.Builder(activity).setTitle("News").setMessage("No news.")
			.setPositiveButton(android.R.string.ok, null).show();
	}
}

/*
 * Small helpers shared by the screens: the app's version, the display density, the intents that
 * open the privacy policy and the other games, the cache cleanup and angle conversions.
 */
package com.zenvetra.game.pinball.free.xmas.classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvetra.game.pinball.free.xmas.Debug;

import java.io.File;

public final class Common {
	private static final String PRIVACYURL = "http://www.privacy.example/pinball.html";
	private static final String MOREGAMES = "market://search?q=pub:Zenvetra";
	private static final String MOREGAMESWEB = "http://www.games.example/zenvetra";

	private Common() { }

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Debug.e("No version: " + e);
			return "";
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static void showPrivacyPolicy(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACYURL)));
	}

	public static void showMoreGames(Activity activity) {
		// Without a market app, the same list opens in the browser.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MOREGAMES)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MOREGAMESWEB)));
		}
	}

	public static void deleteCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) for (File f : files) delete(f);
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) for (File c : files) delete(c);
		f.delete();
	}

	/** Degrees, as a table file stores them, to radians. */
	public static float radian(short degree) {
		return (float) (degree * Math.PI / 180);
	}

	public static int degree(float radian) {
		return (int) (radian * 180 / Math.PI);
	}
}

/*
 * Application-wide data: the device id sent with scores, the first-run flag, the sounds and the
 * vibrator. init runs at each launch; within one application it keeps what the first call loaded.
 */
package com.zenvetra.game.pinball.free.xmas.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.classes.Common;

import java.lang.reflect.Field;
import java.util.UUID;

public final class DataManager {
	/** Stable id of this device, never null once init has run. */
	public static String deviceid;
	/** True during the first run of the game only. */
	public static boolean firsttime;

	private static Context context;
	private static SoundPool pool;
	/** Sound id, as the code and the table file name it, to its SoundPool id. */
	private static final SparseIntArray sounds = new SparseIntArray();

	private DataManager() { }

	public static void init(Context c) {
		if (context == c.getApplicationContext()) return;
		context = c.getApplicationContext();
		if (pool != null) pool.release();
		sounds.clear();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		deviceid = pref.getString("deviceid", null);
		firsttime = deviceid == null;
		if (firsttime) {
			deviceid = UUID.randomUUID().toString();
			// A new player needs no changelog: What's new shows from the next version on.
			pref.edit().putString("deviceid", deviceid)
				.putString("lastversion", Common.getAppVersion(context)).commit();
		}
		// Each raw resource snd_<id> is the sound played under that id.
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		for (Field f : R.raw.class.getFields()) {
			if (!f.getName().startsWith("snd_")) continue;
			try {
				sounds.put(Integer.parseInt(f.getName().substring(4)), pool.load(context, f.getInt(null), 1));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void playSound(int id) {
		int sound = sounds.get(id);
		if (sound != 0) pool.play(sound, 1f, 1f, 1, 0, 1f);
	}

	public static void vibrate(int ms) {
		if (context == null) return;
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) v.vibrate(ms);
	}
}

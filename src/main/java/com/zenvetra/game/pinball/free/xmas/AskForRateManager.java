/*
 * Counts the menu's launches and, once they pass LAUNCHES, asks the player to rate the game. The
 * question stays until it is answered; either answer is remembered and it is not asked again.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public final class AskForRateManager {
    /** Launches counted before the question is asked. */
    public static final int LAUNCHES = 5;

    private AskForRateManager() { }

    public static void start(final Activity activity) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        if (pref.getBoolean("rateanswered", false) || pref.getInt("ratelaunches", 0) < LAUNCHES) return;
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pref.edit().putBoolean("rateanswered", true).commit();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Debug.e("No market: " + e);
                    }
                }
            }
        };
        new AlertDialog.Builder(activity)
            .setTitle(R.string.rateTitle)
            .setMessage(R.string.rateMessage)
            .setPositiveButton(R.string.rateYes, answer)
            .setNegativeButton(R.string.rateNo, answer)
            .setCancelable(false)
            .show();
    }

    public static void increment(Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        pref.edit().putInt("ratelaunches", pref.getInt("ratelaunches", 0) + 1).commit();
    }
}

/*
 * Activity base whose isInGame reports false; the AdMob view reads it to choose tablet layouts.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.app.Activity;

public class BaseActivity extends Activity {
	public boolean isInGame() {
		return false;
	}
}

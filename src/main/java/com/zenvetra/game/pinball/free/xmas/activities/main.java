/*
 * Splash activity built with the menu class; on creation it also initialises DataManager with this
 * activity.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.os.Bundle;

import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

import magmamobile.app.SplashActivity;

public class main extends SplashActivity {

	public main() {
		super(menu.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init
		DataManager.init(this);
	} // End OnCreate

} // End main

/*
 * Creates the AdMob-backed view; AdView_Chooser calls it only on SDK 9 or later.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.content.Context;

public final class FeatureWrapper09 {
	public final static AdView_Base getAdView(Context context) {
		return new AdView_AdMobMediation(context);
	}
}

/*
 * Layout container that inserts the ad view suited to the platform and gives it id 121978, the id
 * menu uses to find and drive it.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvetra.game.pinball.free.xmas.Utils;

public class AdView_Chooser extends LinearLayout {
	private View ads;
	public AdView_Chooser(Context context) {
		this(context, null);
	}

	public AdView_Chooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams llayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		// SDK 9 or later gets the AdMob view through FeatureWrapper09. Older devices, and an
		// unparsable SDK string read as 0, get AdView_NoAds.
		if (Utils.getAndroidSDKVersion() >= 9) {
			ads = FeatureWrapper09.getAdView(context);
			ads.setId(121978);
			addView( ads, llayout);
		} else {
			ads = new AdView_NoAds(context);
			ads.setId(121978);
			addView( ads, llayout);
		}
	}

}

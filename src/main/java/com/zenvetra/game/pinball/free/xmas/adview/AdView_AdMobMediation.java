/*
 * Banner container wrapping a Google Mobile Ads AdView. createAdView builds the view and picks its
 * size and layout from the screen class and from whether the hosting activity is in game.
 * sendRequestAsync then loads an ad and attaches it unless paused. onPause sets the paused flag
 * and detaches the banner, onResume clears the flag and reloads, and a configuration change
 * destroys the banner and rebuilds the view from scratch.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenvetra.game.pinball.free.xmas.Utils;
import com.zenvetra.game.pinball.free.xmas.activities.BaseActivity;

public final class AdView_AdMobMediation extends AdView_Base {

	/**
	 * Phone banner height in dp, converted with the display density: at density 1.5 the row is 78
	 * pixels tall.
	 */
	private static final int DIP_HEIGHT = 52;

	private AdView adView;
	private LinearLayout.LayoutParams params;
	private Runnable pending;
	private boolean paused;

	public AdView_AdMobMediation(Context context) {
		this(context, null);
	}

	public AdView_AdMobMediation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff0f0f0f);
		setGravity(Gravity.CENTER);
		createAdView();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		removeAllViews();
		adView.destroy();
		createAdView();
		sendRequestAsync();
	}

	private void createAdView() {
		final Context c = getContext();
		// The context must be a BaseActivity, since its isInGame decides the layout; any other
		// context fails this cast.
		final BaseActivity ac = (BaseActivity) c;
		adView = new AdView((Activity) c);
		// The big-tablet test comes first because every big tablet also passes isTablet. While in
		// game, both tablet cases fall through to the phone banner.
		if (Utils.isBigTablet(c) && !ac.isInGame() ) {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_BIGTABLET_AD_UNIT_ID");
		}
		else if ( Utils.isTablet(c) && !ac.isInGame() ) {
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_TABLET_AD_UNIT_ID");
		}
		else {
			final float density = getResources().getDisplayMetrics().density;
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (DIP_HEIGHT * density));
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_PHONE_AD_UNIT_ID");
		}
	}

	@Override
	public void rotate() {
		sendRequestAsync();
	}

	@Override
	public void onResume() {
		// The flag is cleared before requesting; otherwise sendRequestAsync would return at once.
		paused = false;
		sendRequestAsync();
	}

	@Override
	public void onPause() {
		paused = true;
		cancelPendingRequest();
		removeAllViews();
	}

	public void sendRequestAsync() {
		if (paused) {
			return;
		}
		cancelPendingRequest();
		loadAds();
		// A new pending runnable replaces any earlier one; running it repeats the request and
		// swallows any exception.
		pending = new Runnable() {

			@Override
			public void run() {
				try {
					sendRequestAsync();
				} catch (Exception e) {
				}
			}

		};
	}

	private void loadAds() {
		if (adView==null || paused) return;
		// Detaching first keeps a repeated load from adding the same AdView twice, which addView
		// rejects when the child already has a parent.
		removeAllViews();
		adView.loadAd(new AdRequest.Builder().build());
		// The software layer call goes through FeatureWrapper11, so setLayerType is referenced
		// only on SDK 11 or later.
		if (Utils.getAndroidSDKVersion()>=11) {
			FeatureWrapper11.setLayerTypeSofware(adView);
		}
		addView(adView, params);
	}

	private void cancelPendingRequest() {
		if (pending != null) {
			pending = null;
		}
	}

}

/*
 * Plain stand-in for the ad service's banner (the ad SDK and its server are not available): an
 * empty view that keeps its size, unit id and the last request it was asked to load.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdRequest request;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest r) {
		request = r;
	}
}

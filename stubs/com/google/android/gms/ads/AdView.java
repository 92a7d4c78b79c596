/*
 * Plain stand-in for the ad service's banner (the ad SDK and its server are not available): an
 * empty view as tall as its AdSize, that keeps its unit id and the last request it was asked to
 * load.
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

	/** Drops the request, so a destroyed banner loads nothing more. */
	public void destroy() {
		request = null;
	}

	/** As tall as the banner's size in dp; a smart banner's height follows the screen's. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int screen = getResources().getConfiguration().screenHeightDp;
		int dp = adSize == null ? 0 : adSize.height >= 0 ? adSize.height : screen <= 400 ? 32 : screen <= 720 ? 50 : 90;
		setMeasuredDimension(getDefaultSize(0, widthSpec),
				resolveSize((int) (dp * getResources().getDisplayMetrics().density), heightSpec));
	}
}

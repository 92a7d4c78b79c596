/*
 * Common base of the ad rows: a LinearLayout that its activity drives through pause, resume and
 * rotate.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AdView_Base extends LinearLayout {

	public AdView_Base(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void onResume();

	public abstract void onPause();

	public abstract void rotate();
}

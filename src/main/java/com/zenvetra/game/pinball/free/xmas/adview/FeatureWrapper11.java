/*
 * Puts a view on a software layer; setLayerType exists from SDK 11, and a null view is ignored.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.annotation.TargetApi;
import android.view.View;

public final class FeatureWrapper11 {
	@TargetApi(11)
	public final static void setLayerTypeSofware(View v) {
		if (v!=null) v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}

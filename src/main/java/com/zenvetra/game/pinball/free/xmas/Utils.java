/*
 * Screen-size and SDK checks used to choose ad views. Both tablet tests estimate the physical
 * diagonal from pixel counts and dpi: 1280x800 at 160 dpi gives 8 by 5 inches, about 9.4, which
 * passes the 6-inch test. Any error yields false.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class Utils {
	public final static boolean isTablet(Context context){
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float yInches= dm.heightPixels/dm.ydpi;
			float xInches= dm.widthPixels/dm.xdpi;
			double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
			if (diagonalInches>=6.0) return true;
		} catch (Throwable t) { }
		return false;
	}
	
	public final static boolean isBigTablet(Context context){
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float yInches= dm.heightPixels/dm.ydpi;
			float xInches= dm.widthPixels/dm.xdpi;
			double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
			// A big tablet also needs at least 768 dp of current width, so the result can change
			// with orientation.
			if (diagonalInches>=6.0 && dm.widthPixels >= (768 * dm.density) ) return true;
		} catch (Throwable t) { }
		return false;
	}
	public final static int getAndroidSDKVersion() {
	    // Stays 0 when the SDK string cannot be parsed, which fails every version check made by
	    // the ad views.
	    int version = 0;
	    try {
	        version = Integer.valueOf(Build.VERSION.SDK);
	    } catch (Exception e) {
	    }
	    return version;
	}
}

/*
 * Base for touch input handlers: it keeps the context for subclasses and picks a concrete handler
 * in getTouchManager. The multi-touch handler is chosen only when the SDK level is 8 or higher and
 * the "multitouch" preference is on. Callers then feed MotionEvents to onTouch and may report the
 * view size through setViewSize, which does nothing here.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

/**
 * Superclass touch manager.
 */
public abstract class TouchManager {
    
    /** Context. */
    private Context context;
    
    public Context getContext() {
        return context;
    }

    /**
     * Set view's dimension.
     * @param viewWidth View's width.
     * @param viewHeight View's height.
     */
    @SuppressWarnings("unused")
    public void setViewSize(int viewWidth, int viewHeight) {
        //nothing
    }
    
    /**
     * Superclass constructor.
     * @param c Application's context.
     */
    public TouchManager(Context c) {
        context = c;
    }
    
    /**
     * Get a touch manager instance according to the device capabilities.
     * @param c Application's context.
     * @return An instance of MultiTouchManager if the device can check for multi-touch events
     *         AND if preference need it.
     *         An instance of SingleTouchManager otherwise.
     */
    public static final TouchManager getTouchManager(Context c) {
        // A missing preference counts as enabled, so on capable devices multi-touch is used until
        // the user turns it off.
        boolean multitouch = PreferenceManager.getDefaultSharedPreferences(c).getBoolean("multitouch", true);
        
        if (isMultiTouchAvailable() && multitouch) {
            return new MultiTouchManager(c);
        }
        else {
            return new SingleTouchManager(c);
        }
    }
    
    /**
     * Check availability of multi-touch feature.
     * @return True if the device SDK level is above 7.
     */
    public static final boolean isMultiTouchAvailable() {
        // Greater than 7 means SDK level 8 or later.
        return sdkVersion() > 7;
    }
    
    /**
     * Get device's SDK version.
     * @return SDK version.
     */
    public static final int sdkVersion() {
        // Build.VERSION.SDK is a string, and Integer.valueOf throws NumberFormatException if it is
        // not numeric. Utils.getAndroidSDKVersion differs here: it falls back to 0.
        return Integer.valueOf(Build.VERSION.SDK);
    }
    
    /**
     * Test whether the manager is an instance of MultiTouchManager.
     * @return True if it is a MultiTouchManager, false otherwise.
     */
    public abstract boolean isMultitouch();
    
    /**
     * Manage touch event.
     * @param event Motion event to manage.
     */
    public abstract void onTouch(MotionEvent event);
}

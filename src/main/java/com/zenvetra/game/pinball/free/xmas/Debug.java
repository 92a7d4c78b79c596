/*
 * Thin wrappers over android.util.Log write every message under one shared tag. Each prefixes the
 * message with the source file and line of the code that called the wrapper. All five of v, d, e,
 * w and i build that prefix through getInfo.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.util.Log;

/**
 * Utility class for debugging.
 * Constant DEBUG is set to true only when built for debug mode.
 * Print out the debug info to ADB console and some calling information
 */
public final class Debug {
    
    /**
     * Flag for debugging.
     * Sets to true in debug mode only.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Flag for debugging ads.
     */
    public static final boolean DEBUG_ADS = DEBUG;

    /**
     * Log helper's name.
     */
    private static final String LOG_NAME = "-= Pinball =-";
    
    /** Prevent instantiation. */
    private Debug() { }

    
    /**
     * Get caller's details.
     * @return A string containing the caller's file name and line number.
     */
    private static final String getInfo() {
        // The caller is the first frame past Debug's own frames (getInfo and the wrapper); the
        // frames of getStackTrace before them differ between Android and other VMs.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!trace[i].getClassName().equals(Debug.class.getName())) i++;
        while (trace[i].getClassName().equals(Debug.class.getName())) i++;
        StackTraceElement ste = trace[i];
        String file = ste.getFileName();
        // With no file name recorded, the prefix is dropped and the message is logged bare.
        if (file == null)  return "";

        return "[" + file + ":" + ste.getLineNumber() + "] ";
    }

    /**
     * Verbose logging.
     * @param msg Message to log.
     */
    public static final void v(String msg) {
        Log.v(LOG_NAME, getInfo() + msg);
    }
    
    /**
     * Debug levet logging.
     * @param msg Message to log.
     */
    public static final void d(String msg) {
        Log.d(LOG_NAME, getInfo() + msg);
    }

    /**
     * Error logging.
     * @param msg Message to log.
     */
    public static final void e(String msg) {
        Log.e(LOG_NAME, getInfo() + msg);
    }
    
    /**
     * Warning logging.
     * @param msg Message to log.
     */
    public static final void w(String msg) {
        Log.w(LOG_NAME, getInfo() + msg);
    }
    
    /**
     * Informative logging.
     * @param msg Message to log.
     */
    public static final void i(String msg) {
        Log.i(LOG_NAME, getInfo() + msg);
    }

}

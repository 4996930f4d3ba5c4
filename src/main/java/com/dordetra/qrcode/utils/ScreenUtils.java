/*
 * Static helpers that read the screen width and height in pixels from the application's display
 * metrics. The private constructor throws, so no instance is ever made.
 */
package com.dordetra.qrcode.utils;

import com.dordetra.MainApplication;

public class ScreenUtils {

    private ScreenUtils() {
        throw new AssertionError();
    }

    /**
     * Get screen width in pixels
     */
    public static int getScreenWidth() {
        return MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Get screen height in pixels
     */
    public static int getScreenHeight() {
        return MainApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

}

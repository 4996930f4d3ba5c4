/*
 * Finishes the given activity when a dialog is clicked or cancelled, or when run as a Runnable.
 * onClick and onCancel both delegate to run, so each path ends the activity.
 */
package com.dordetra.qrcode.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    private final Activity mActivityToFinish;

    public FinishListener(final Activity activityToFinish) {
        this.mActivityToFinish = activityToFinish;
    }

    public void onCancel(final DialogInterface dialogInterface) {
        run();
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        run();
    }

    public void run() {
        mActivityToFinish.finish();
    }
}

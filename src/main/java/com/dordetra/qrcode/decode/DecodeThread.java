package com.dordetra.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.dordetra.qrcode.QrCodeActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Runs DecodeHandler on its own looper, so frames are decoded off the main thread.
 */
public final class DecodeThread extends Thread {

    private final QrCodeActivity mActivity;
    private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
    private Handler mHandler;

    public DecodeThread(QrCodeActivity activity) {
        mActivity = activity;
    }

    /**
     * Waits until the thread has made its handler.
     */
    public Handler getHandler() {
        try {
            mHandlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new DecodeHandler(mActivity);
        mHandlerInitLatch.countDown();
        Looper.loop();
    }
}

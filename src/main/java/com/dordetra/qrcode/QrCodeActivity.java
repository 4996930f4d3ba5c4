/*
 * Runs the scan as a loop that takes one frame at a time. mHasSurface records whether the preview
 * surface is alive, so the camera opens either at resume or when the surface arrives. The
 * main-thread handler either settles IntentModule's shared promise and closes, or asks for one
 * more frame. onPause stops the decode looper and gives the camera back.
 */
package com.dordetra.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dordetra.IntentModule;
import com.dordetra.R;
import com.dordetra.qrcode.decode.DecodeThread;
import com.dordetra.qrcode.decode.FinishListener;
import com.google.zxing.Result;

/**
 * Scans a QR code with the back camera and resolves the promise that IntentModule.startActivityFromJS
 * kept with its text. Each preview frame goes to DecodeThread; a failed frame asks for the next.
 */
public class QrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private DecodeThread mDecodeThread;
    private boolean mHasSurface;

    /**
     * Bound to the main looper, so messages sent to it through getCaptureActivityHandler from the
     * decode thread are handled on the UI thread.
     */
    private final Handler mCaptureActivityHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                // For this id, msg.obj must hold a zxing Result. The promise is whichever one the
                // last startActivityFromJS call stored.
                IntentModule.promise.resolve(((Result) msg.obj).getText());
                finish();
            } else if (msg.what == R.id.decode_failed) {
                requestFrame();
            }
        }
    };

    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.qr_preview)).getHolder();
        // After a pause with the surface still alive, surfaceCreated will not fire again, so the
        // camera is reopened here.
        if (mHasSurface) {
            initCamera(holder);
        } else {
            // Registering again on later resumes does no harm, because surfaceCreated ignores
            // calls once mHasSurface is set.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDecodeThread != null) {
            // Quitting goes through the decode handler so that its looper ends on its own thread;
            // getHandler waits until that handler exists.
            Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
            mDecodeThread = null;
        }
        if (mCamera != null) {
            // Releasing frees the camera for other apps; initCamera reopens it on the next resume.
            mCamera.release();
            mCamera = null;
        }
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            // open() gives the first back camera, or null when there is none.
            mCamera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
            if (mCamera != null) {
                // Portrait: DecodeHandler turns each landscape frame by 90 degrees.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            // In use by another app, or its preview can't start.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
        // Reached both when the device has no camera and when opening or starting the preview
        // failed. The same FinishListener handles the button and a cancel.
        if (mCamera == null) {
            FinishListener finishListener = new FinishListener(this);
            new AlertDialog.Builder(this)
                    .setMessage("无法打开相机，请检查相机权限")
                    .setPositiveButton("确定", finishListener)
                    .setOnCancelListener(finishListener)
                    .show();
            // No decode thread is started, so the null check in onPause skips the quit message.
            return;
        }
        // The thread starts before the first frame is requested, and getHandler blocks on its
        // latch, so onPreviewFrame never posts to a handler that isn't ready.
        mDecodeThread = new DecodeThread(this);
        mDecodeThread.start();
        // Starts the loop: one frame now, and one more for each decode_failed message.
        requestFrame();
    }

    private void requestFrame() {
        if (mCamera != null) {
            // A one-shot callback delivers a single frame, so frames arrive only as fast as
            // decoding asks for them.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for every frame so the decoder can read the raw bytes. Width
        // and height travel in arg1 and arg2, and the buffer travels in obj.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Message.obtain(mDecodeThread.getHandler(), R.id.decode, size.width, size.height, data).sendToTarget();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume waits for a new surface before opening the
        // camera.
        mHasSurface = false;
    }
}

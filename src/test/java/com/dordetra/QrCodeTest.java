/*
 * Robolectric tests of the QR scanner activity that the app's IntentModule opens. Each test first
 * calls openScanner, which builds the scanner from the intent the main activity started and then
 * runs the preview surface's creation callbacks. The test then either feeds frames to the
 * scanner's camera through its Robolectric shadow, or answers the alert that appears when no
 * camera is registered. The promise handed to startActivityFromJS is the one every assertion
 * reads. camera() reads the scanner's mCamera field, so it works only after openScanner.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dordetra.qrcode.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private final Js.JsPromise promise = new Js.JsPromise();
    private QrCodeActivity scanner;

    /** Opens the scanner from JS and lets its preview surface be created, as showing it does. */
    private void openScanner(boolean backCamera) throws Throwable {
        // Cleared first so that, when the scanner opens, it knows only the camera added below, or
        // none at all.
        ShadowCamera.clearCameraInfo();
        if (backCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // Registered as camera id 0, facing back.
            ShadowCamera.addCameraInfo(0, info);
        }
        MainActivity activity = Js.start(null);
        // The arguments go to the @ReactMethod by reflection, with numbers as doubles, as a JS
        // call would pass them.
        Js.host(activity).invoke("IntentModule", "startActivityFromJS", QrCodeActivity.class.getName(), 0.0, 0.0, promise);
        // Robolectric records a started activity without launching it, so the scanner is built
        // from that intent; setup() takes it through create, start and resume.
        scanner = Robolectric.buildActivity(QrCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.qr_preview)).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand here, as the appearance of a real surface
        // would call them.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private ShadowCamera camera() {
        // Returns the shadow of the scanner's private camera field.
        return Shadow.extract(ReflectionHelpers.getField(scanner, "mCamera"));
    }

    @Test
    public void aFrameWithAQrCodeResolvesThePromiseAndFinishes() throws Throwable {
        openScanner(true);
        // Encodes DT-42 as a 300 by 300 matrix, which is drawn centred in the 640 by 480 frame:
        // (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90.
        BitMatrix code = new QRCodeWriter().encode("DT-42", BarcodeFormat.QR_CODE, 300, 300);
        // One luminance byte per pixel: 640 * 480 = 307200 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // A pixel is dark only inside the square from (170, 90) to (469, 389), and only
                // where the code's matrix is set at the offset point. For example, pixel (170, 90)
                // reads code.get(0, 0).
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                // Dark is 0. Light is 255, which is stored as the byte -1.
                frame[y * WIDTH + x] = dark ? 0 : (byte) 255;
            }
        }
        // Hands the frame to the preview callback that the scanner registered on the camera.
        camera().invokePreviewCallback(frame);
        Js.await(promise::settled);
        assertEquals("DT-42", promise.value);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aFrameWithNoCodeAsksForTheNextFrame() throws Throwable {
        openScanner(true);
        byte[] frame = new byte[WIDTH * HEIGHT];
        // A uniform grey frame contains no code.
        Arrays.fill(frame, (byte) 128);
        camera().invokePreviewCallback(frame);
        ((Camera) ReflectionHelpers.getField(scanner, "mCamera")).setOneShotPreviewCallback(null);
        // The line above clears the callback, so this wait ends only once the scanner has
        // registered a callback again after handling the blank frame.
        Js.await(() -> ReflectionHelpers.getField(camera(), "previewCallback") != null);
        assertFalse(promise.settled());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void withNoCameraAnAlertFinishesTheScanner() throws Throwable {
        openScanner(false);
        // With no camera registered, opening the scanner has already shown this alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that the click's handling runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }
}

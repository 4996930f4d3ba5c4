/*
 * Decodes camera preview frames into barcode results on whatever thread's looper this handler is
 * bound to. Each decode message carries a frame's luminance bytes with width in arg1 and height in
 * arg2. The frame is rotated a quarter turn clockwise into a reused buffer and handed to ZXing.
 * The outcome is posted to the activity's capture handler as a decode_succeeded message holding
 * the Result, or as decode_failed. A quit message stops this thread's looper.
 */
package com.dordetra.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordetra.R;
import com.dordetra.qrcode.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

final class DecodeHandler extends Handler {

    /**
     * Decode hints built once in the constructor: UTF-8 text, TRY_HARDER, and only QR, Code 39,
     * Code 93 and Code 128 formats.
     */
    private final Map<DecodeHintType, Object> mHints;

    /**
     * Rotation buffer kept across frames and regrown only when a frame needs more than width *
     * height bytes.
     */
    private byte[] mRotatedData;

    private final MultiFormatReader mMultiFormatReader;

    private final QrCodeActivity mActivity;

    DecodeHandler(final QrCodeActivity activity) {
        mActivity = activity;
        mMultiFormatReader = new MultiFormatReader();

        mHints = new Hashtable<DecodeHintType, Object>();
        mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        final Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case R.id.decode:
                final byte[] data = (byte[]) msg.obj;
                decode(data, msg.arg1, msg.arg2);
                break;
            case R.id.quit:
                final Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
        }
    }

    private void decode(final byte[] data, final int width, final int height) {
        // Rotate data by 90 degree.
        if (mRotatedData == null) {
            mRotatedData = new byte[width * height];
        } else if (mRotatedData.length < width * height) {
            mRotatedData = new byte[width * height];
        }
        // Clearing the buffer leaves zero in any pixel the loop skips when data is shorter than
        // width * height.
        Arrays.fill(mRotatedData, (byte) 0);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int sourceIndex = y * width + x;
                // Indices only grow, so once the source runs out, this and every later row stop at
                // once.
                if (sourceIndex >= data.length) {
                    break;
                }
                // Source row y, column x goes to row x, column height - 1 - y. With width 4 and
                // height 3, pixel (0,0) lands at index 2.
                final int targetIndex = x * height + height - y - 1;
                mRotatedData[targetIndex] = data[sourceIndex];
            }
        }

        Result result = null;
        try {
            // Width and height are swapped because the rotated image is height pixels wide and
            // width pixels tall.
            final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(mRotatedData, height, width,
                    0, 0, height, width, false);
            final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            result = mMultiFormatReader.decode(bitmap, mHints);
        } catch (final ReaderException e) {
        } finally {
            // Resetting in finally clears reader state after both success and ReaderException, so
            // the next frame starts fresh.
            mMultiFormatReader.reset();
        }

        if (result != null) {
            Message.obtain(mActivity.getCaptureActivityHandler(), R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(mActivity.getCaptureActivityHandler(), R.id.decode_failed).sendToTarget();
        }
    }

}

/*
 * React Native native module, registered as "Wxpay", that passes JavaScript calls to the WeChat
 * open SDK for app registration, login, payment, an install check and sharing. initWx creates the
 * shared IWXAPI and must run first: pay and shareToWxUrl skip sending without it, while wxLogin,
 * isSupported and shareToWx call it directly. The share methods download an image, shrink it into
 * a thumbnail or a size-bounded bitmap, wrap it in a WXMediaMessage and send it with a timestamped
 * transaction id. Login and pay store their Promise in static fields and never settle it here.
 */
package com.dordetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WxpayModule extends ReactContextBaseJavaModule {

    private IWXAPI api;
    /**
     * Static and overwritten by each initWx call; pay copies it into every PayReq.
     */
    public static String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Holds the Promise of the latest pay call; a later call replaces the earlier one, which then
     * stays pending from this module's side.
     */
    public static Promise promise;
    public static Promise loginPromise;

    public ReactApplicationContext reactContext;

    WxpayModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "Wxpay";
    }

    @ReactMethod
    public void initWx(String appId) {
        APP_ID = appId;
        // Built from the id just stored, so calling initWx again replaces the instance used by
        // every other method.
        api = WXAPIFactory.createWXAPI(reactContext, APP_ID, false);
        api.registerApp(APP_ID);
    }

    @ReactMethod
    public void wxLogin(final Promise promise) {
        this.loginPromise = promise;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "huicheng_wx_login";
        // Only sends the request; nothing here resolves or rejects loginPromise.
        api.sendReq(req);
    }

    @ReactMethod
    public void pay(String noncestr, String package1, String partnerid, String prepayid, String sign, String timestamp, final Promise promise) {
        this.promise = promise;

        final PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = package1;
        req.sign = sign;
        // When initWx has not run, nothing is sent and the stored promise stays pending.
        if (api != null) {
            api.sendReq(req);
        }
    }

    @ReactMethod
    public void isSupported(final Promise promise) {
        // Read before the try block, so only building or resolving the map can lead to reject.
        boolean isWXAppInstall = api.isWXAppInstalled();
        try {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isSupported", isWXAppInstall);
            promise.resolve(map);
        } catch (IllegalViewOperationException e) {
            promise.reject(e);
        }
    }

    /**
     * Side length in pixels of the square thumbnail that getWxImg scales to.
     */
    public static int THUMB_SIZE = 100;

    /**
     * The preview comes from bitmapToByteArray, which crops img to a square and recycles it, so
     * img cannot be drawn afterwards.
     */
    public static WXMediaMessage getWeb(String url, String title, String des, Bitmap img) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = des;
        //设置预览图
        msg.thumbData = bitmapToByteArray(img);
        return msg;
    }

    private static String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, giving for example "img" followed by
        // digits; an empty or null type yields just the digits.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Supplies the prefix for buildTransaction; an unmatched media object returns an empty string,
     * so the id is only a timestamp.
     */
    private static String getType(WXMediaMessage data) {
        if (data.mediaObject instanceof WXTextObject) {
            return "text";
        }
        if (data.mediaObject instanceof WXImageObject) {
            return "img";
        }
        if (data.mediaObject instanceof WXMusicObject) {
            return "music";
        }
        if (data.mediaObject instanceof WXVideoObject) {
            return "video";
        }
        if (data.mediaObject instanceof WXWebpageObject) {
            return "webpage";
        }
        if (data.mediaObject instanceof WXMiniProgramObject) {
            return "webpage";
        }
        return "";
    }


    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        int height, width;
        // Side of the square is the shorter edge, taken from the top-left corner: a 300x200 bitmap
        // gives a 200x200 crop of its left part.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        Bitmap smallBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(smallBitmap);
        //根据坐标点和图片的高宽，截取图片的某一部分
        canvas.drawBitmap(bitmap, new Rect(0,0,width,height), new Rect(0, 0, width, height), null);
        // The caller's bitmap is recycled here, so getWeb and getWxImg must not use their argument
        // after this call.
        bitmap.recycle();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        smallBitmap.recycle();
        byte[] appThumbBytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }

        return appThumbBytes;
    }

    public static Bitmap getBitmap(String path, Context context) {
        try {
            // Runs the download on the calling thread with a 5000 ms connect limit.
            final URL url = new URL(path);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            }else {
                // A non-200 response or any exception falls back to the app launcher icon;
                // decodeStream can still return null for undecodable data, which is why the share
                // methods check for null.
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
        }
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        Bitmap bitmap2 = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
        // 按面积估算缩放到约32kb所需的比例
        float scaleSize = (float) Math.sqrt(32768.0F / output.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleSize, scaleSize);
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);

        output.reset();
        bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, output);
        while (output.toByteArray().length > 32 * 1024) {  //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            // Each further pass shrinks both sides to 80 percent, about 64 percent of the area,
            // until the JPEG is at most 32 KB.
            scaleSize = 0.8f;
            matrix.setScale(scaleSize, scaleSize);
            bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
            output.reset();

            bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }

        return bitmap3;
    }

    public static WXMediaMessage getWxImg(Bitmap img) {
        if(null == img) {
            return null;
        }
        WXImageObject imgObj = new WXImageObject(img);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // Scaled to a 100x100 square, so the crop inside bitmapToByteArray keeps the whole image
        // and then recycles bmp.
        Bitmap bmp = Bitmap.createScaledBitmap(img, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bitmapToByteArray(bmp);
        //回收bmp原始bitmap
        img.recycle();
        return msg;
    }

    /**
     * 分享图片至微信
     * @param path image url
     * @param scene 1: wxCircle, otherwise: wxFriend
     */
    @ReactMethod
    public void shareToWx(String path, int scene){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        Bitmap bmp = getBitmap(path, reactContext);
        // Covers a response body that could not be decoded; the user sees a centred failure toast
        // and no request is sent.
        if(bmp == null) {
            Toast toast = Toast.makeText(reactContext,"分享失败", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        WXMediaMessage msg = getWxImg(bmp);

        req.transaction = buildTransaction(getType(msg));
        req.message = msg;
        // Scene 1 posts to the timeline; any other value sends to a chat session.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    @ReactMethod
    public void shareToWxUrl(String imgPath, String title, String description, String targetUrl, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        Bitmap bmp = getBitmap(imgPath, reactContext);
        if(bmp == null) {
            Toast toast = Toast.makeText(reactContext,"分享失败", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        // Shrinks the downloaded image to about 32 KB before getWeb turns it into the square
        // preview bytes.
        bmp = compressBitmap(bmp);
        WXMediaMessage msg = getWeb(targetUrl, title, description, bmp);

        req.transaction = buildTransaction(getType(msg));
        req.message = msg;
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        if (api != null) {
            api.sendReq(req);
        }
    }
}

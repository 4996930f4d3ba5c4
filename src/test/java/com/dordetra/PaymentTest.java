/*
 * Tests the Alipay and WeChat modules through the React host. start can install a package with
 * WeChat's package name. answer replays the intent that a WeChat reply starts into the matching
 * entry activity. map waits for a promise to settle and reads it as a map. Shares are checked
 * through the requests collected by IWXAPI.received(), with a local PNG server supplying the image
 * whose tint is tested on the decoded thumbnail.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dordetra.wxapi.WXEntryActivity;
import com.dordetra.wxapi.WXPayEntryActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * Native graphics mode gives real bitmap decoding and real pixels, which greenThumbnail needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {

    private MainActivity activity;
    private ReactInstanceManager host;

    private void start(boolean weChatInstalled) {
        activity = Js.start(null);
        host = Js.host(activity);
        if (weChatInstalled) {
            PackageInfo weChat = new PackageInfo();
            // Only the package name is registered, and that is what isSupported is expected to
            // detect.
            weChat.packageName = "com.tencent.mm";
            shadowOf(activity.getPackageManager()).installPackage(weChat);
        }
    }

    /** Starts the activity that WeChat's answer opened, as Android does. */
    private <T extends Activity> T answer(Class<T> entry) {
        // The entry activity is started on the application, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // Building the activity runs onCreate, which is expected to settle the pending promise and
        // finish.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    private static Map<String, Object> map(Js.JsPromise promise) throws InterruptedException {
        Js.await(promise::settled);
        // Promises settled with a WritableMap are compared as plain maps.
        return ((WritableMap) promise.value).toHashMap();
    }

    @Test
    public void alipayPayAnswersUnpaid() throws Throwable {
        start(false);
        Js.JsPromise promise = new Js.JsPromise();
        // Without that app installed, the answer must carry resultStatus 6001.
        host.invoke("Alipay", "pay", "app_id=1&biz_content={}", promise);
        assertEquals("6001", map(promise).get("resultStatus"));
    }

    @Test
    public void isSupportedTellsWhetherWeChatIsInstalled() throws Throwable {
        for (boolean installed : new boolean[] {false, true}) {
            // Each pass makes a fresh activity and host, so the two cases don't share state.
            start(installed);
            host.invoke("Wxpay", "initWx", "wx1");
            Js.JsPromise promise = new Js.JsPromise();
            host.invoke("Wxpay", "isSupported", promise);
            assertEquals(installed, map(promise).get("isSupported"));
        }
    }

    @Test
    public void wxLoginResolvesWithWeChatsCodeAndRejectsADenial() throws Throwable {
        start(true);
        host.invoke("Wxpay", "initWx", "wx1");
        Js.JsPromise promise = new Js.JsPromise();
        host.invoke("Wxpay", "wxLogin", promise);
        // The login reply opens WXEntryActivity, which must finish at once and resolve with a
        // code.
        assertTrue(answer(WXEntryActivity.class).isFinishing());
        assertNotNull(map(promise).get("code"));

        Js.JsPromise denied = new Js.JsPromise();
        host.invoke("Wxpay", "wxLogin", denied);
        Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
        // With wx_err_code -4 in the reply, the promise must be rejected with that code as text,
        // so -4 becomes "-4".
        Robolectric.buildActivity(WXEntryActivity.class, answer.putExtra("wx_err_code", -4)).setup();
        assertEquals("-4", denied.code);
    }

    @Test
    public void payResolvesWithWeChatsUnpaidAnswerAndNeedsInitWx() throws Throwable {
        start(true);
        Js.JsPromise before = new Js.JsPromise();
        // Before initWx, pay must start nothing and leave its promise unsettled.
        host.invoke("Wxpay", "pay", "nonce", "Sign=WXPay", "partner", "prepay", "sign", "1700000000", before);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        host.invoke("Wxpay", "initWx", "wx1");
        Js.JsPromise promise = new Js.JsPromise();
        host.invoke("Wxpay", "pay", "nonce", "Sign=WXPay", "partner", "prepay", "sign", "1700000000", promise);
        assertTrue(answer(WXPayEntryActivity.class).isFinishing());
        // The reply's errCode -2 is passed through as a number.
        assertEquals(-2, map(promise).get("errCode"));
        // The first promise stays without a value even after a later pay is answered.
        assertNull(before.value);
    }

    private static boolean greenThumbnail(SendMessageToWX.Req req) {
        // thumbData holds encoded image bytes. The centre pixel having more green than blue is
        // this test's mark that the served image was used.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        return Color.green(pixel) > Color.blue(pixel);
    }

    private SendMessageToWX.Req shared() {
        // Exactly one request must have reached the API, and removing it leaves the list empty for
        // the next share.
        assertEquals(1, IWXAPI.received().size());
        assertTrue(answer(WXEntryActivity.class).isFinishing());
        return (SendMessageToWX.Req) IWXAPI.received().remove(0);
    }

    @Test
    public void sharesReachWeChatWithTheImageAsThumbnail() throws Throwable {
        start(true);
        // received() is reached statically, so requests left by earlier tests are cleared first.
        IWXAPI.received().clear();
        HttpServer server = ImageViewerTest.servePng(activity);
        String image = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/start.png";
        try {
            host.invoke("Wxpay", "initWx", "wx1");
            // Scene 1 selects the timeline, and 0 below selects a chat.
            host.invoke("Wxpay", "shareToWx", image, 1);
            SendMessageToWX.Req timeline = shared();
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
            assertTrue(greenThumbnail(timeline));

            host.invoke("Wxpay", "shareToWxUrl", image, "标题", "描述", "https://app.example/item/1", 0);
            SendMessageToWX.Req chat = shared();
            assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
            assertEquals("标题", chat.message.title);
            assertEquals("描述", chat.message.description);
            assertEquals("https://app.example/item/1", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
            assertTrue(greenThumbnail(chat));

            // With the context removed the image fetch fails, yet the share must still go out,
            // with a thumbnail that is not the served image.
            server.removeContext("/");
            host.invoke("Wxpay", "shareToWxUrl", image, "标题", "描述", "https://app.example/item/1", 0);
            assertTrue(!greenThumbnail(shared()));
        } finally {
            // Stopping with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}

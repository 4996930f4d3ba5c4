/*
 * Checks the image viewer end to end. showImgs is called through the React host, and the intent it
 * starts is replayed into VideoImageActivity. A local HTTP server feeds real PNG bytes so the
 * chosen page's image can load.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** Serves the app's start marker PNG at every address, on localhost. */
    static HttpServer servePng(MainActivity activity) throws Exception {
        byte[] png;
        try (InputStream in = activity.getResources().openRawResource(R.drawable.start)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The exact length is sent up front, so the response is not chunked.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            // Closing the exchange ends the response, so the client stops waiting for bytes.
            exchange.close();
        });
        server.start();
        return server;
    }

    private VideoImageActivity showImgs(MainActivity activity, String datas, int page) throws Throwable {
        Js.host(activity).invoke("IntentModule", "showImgs", datas, page);
        // Under Robolectric, showImgs only records the started intent, so the test builds the
        // activity from it to run its lifecycle.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(VideoImageActivity.class, intent).setup().get();
    }

    @Test
    public void showImgsOpensTheViewerAtThePageWithItsImage() throws Throwable {
        MainActivity activity = Js.start(null);
        HttpServer server = servePng(activity);
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        try {
            // Three addresses and page 1 should give a pager with three pages that shows the
            // second one, b.png.
            VideoImageActivity viewer = showImgs(activity, "[\"" + base + "a.png\",\"" + base + "b.png\",\"" + base + "c.png\"]", 1);
            ViewPager pager = viewer.findViewById(R.id.view_pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // For the current page, instantiateItem returns the fragment the pager has already
            // created.
            ImageFragment page = (ImageFragment) pager.getAdapter().instantiateItem(pager, 1);
            assertEquals(base + "b.png", page.getArguments().getString("url"));
            // The image loads asynchronously, so Js.await idles the main looper until the photo
            // view has a drawable.
            Js.await(() -> page.mPhotoView.getDrawable() != null);
        } finally {
            // Stopping with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void anEmptyListOpensAViewerWithNoPage() throws Throwable {
        // An empty JSON array must give an adapter with no pages rather than an error.
        VideoImageActivity viewer = showImgs(Js.start(null), "[]", 0);
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}

/*
 * Checks that ImageLoader fetches an image over HTTP once and answers a second request for the
 * same URL without another network call. A 4×3 PNG is built in memory and served by a
 * MockWebServer that has a single queued response. load() attaches listener callbacks and pumps
 * the Robolectric main looper until the loader answers. Both rounds must decode to width 4, while
 * the server counts exactly one request.
 */
package com.bytedance.sdk.openadsdk.net.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.sdk.adnet.core.l;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void loadsAnImageOnceThenServesItFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        // Only one response is queued, and the request count checked after the loop is what proves
        // the second round never reached the network.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            ImageLoader loader = new ImageLoader(new l());
            String url = server.url("/cover.png").toString();
            for (int round = 0; round < 2; round++) {
                Object[] result = load(loader, url);
                assertTrue(((ImageLoader.ImageContainer) result[0]).isSuccess());
                assertEquals(4, BitmapFactory.decodeByteArray((byte[]) result[1], 0, ((byte[]) result[1]).length).getWidth());
            }
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    // {container, bytes} once the loader answers on the main thread
    private static Object[] load(ImageLoader loader, String url) throws InterruptedException {
        // Slot 0 gets the container from either onResponse or onError, so the wait also stops on a
        // failure, and isSuccess tells the two apart. Slot 1 gets the raw bytes.
        Object[] result = new Object[2];
        loader.get(url, new ImageLoader.EmptyImageListener() {
            @Override
            public void onResponseBytes(String requestUrl, byte[] imageData) {
                result[1] = imageData;
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response) {
                result[0] = response;
            }

            @Override
            public void onError(ImageLoader.ImageContainer error) {
                result[0] = error;
            }
        });
        // Main-thread callbacks only run when the looper is idled, so the loop idles it every 10
        // ms for up to 5 seconds. On timeout, slot 0 stays null and the success assertion fails.
        for (long end = System.currentTimeMillis() + 5000; result[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }
}

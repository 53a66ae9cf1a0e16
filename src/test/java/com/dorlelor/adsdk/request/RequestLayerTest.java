/*
 * Exercises the request layer end to end. A RequestQueue sends real HTTP to a loopback server that
 * serves a PNG, an encrypted Base64 body, a UTF-16 text, a 404 and plain text. An ImageLoader with
 * a map cache and recording listeners receives the results. The listeners keep immediate
 * callbacks, made during the get call, apart from later ones. await pumps the main looper and
 * sleeps, so both the worker threads and main-thread delivery make progress. The tests cover
 * single fetch with batched delivery, resizing, error paths, charset handling, decryption and the
 * User-Agent header.
 */
package com.dorlelor.adsdk.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.dorlelor.adsdk.constants.AdSdkConfig;
import com.dorlelor.adsdk.constants.UserInfoKey;
import com.dorlelor.adsdk.inner.model.UserInfoStore;
import com.dorlelor.adsdk.request.core.RequestQueue;
import com.dorlelor.adsdk.request.impl.*;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Images and texts through a RequestQueue against a 127.0.0.1 server; native graphics, so garbage does not decode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    /**
     * Written from the server's thread, hence a concurrent map.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * A missing User-Agent header is stored as the text null by String.valueOf.
     */
    private final Map<String, String> userAgents = new ConcurrentHashMap<>();
    private final Map<String, Bitmap> cache = new HashMap<>();
    /**
     * Callbacks made during the get call itself, in call order.
     */
    private final List<String> immediate = new ArrayList<>();
    /**
     * Sorted, so toString lists names alphabetically for the assertions.
     */
    private final Map<String, String> got = new TreeMap<>();
    private final RequestQueue queue = new RequestQueue();
    private HttpServer server;
    private String base;
    private ImageLoader loader;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2:1 image, so each resize result shows which rule applied.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AdSdkConfig.KEY_AES.getValue().getBytes(UTF_8), "AES"));
        // The body is the Base64 text of the ciphertext, and the check mark tests non-ASCII UTF-8.
        byte[] encrypted = Base64.getEncoder().encode(aes.doFinal("secret \u2713".getBytes(UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            userAgents.put(path, String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
            // Any other path, such as /bad or /text, gets "plain", which does not decode as an
            // image.
            byte[] body = path.equals("/img.png") ? png.toByteArray() : path.equals("/enc") ? encrypted
                    : path.equals("/utf16") ? "\u00e9\u2713".getBytes("UTF-16") : "plain".getBytes(UTF_8);
            // Only /utf16 names a charset, so the logging request must honour it to read the text.
            if (path.equals("/utf16")) ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-16");
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            public Bitmap getBitmap(String key) { return cache.get(key); }
            public void putBitmap(String key, Bitmap bitmap) { cache.put(key, bitmap); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ImageLoader.ImageListener listener(String name) {
        return new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
                Bitmap b = c.getBitmap();
                String size = b == null ? "none" : b.getWidth() + "x" + b.getHeight();
                if (isImmediate) immediate.add(name + " " + size); else got.put(name, size);
            }
            public void onErrorResponse(com.dorlelor.adsdk.request.core.RequestError e) {
                got.put(name, "error " + e.response.statusCode);
            }
        };
    }

    /** Runs the main looper (10 ms of clock a step) until done, waiting for the worker threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper clock plus a 10 ms sleep, about 10 seconds in all.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void missFetchesOnceCachesAndBatchesDeliveryThenCacheHitAnswersAtOnce() throws Exception {
        String url = base + "/img.png";
        loader.getWithSize(url, listener("a"), 100, 100);
        // Both gets come before any response, so each receives an empty immediate container and
        // they share one fetch.
        loader.getWithSize(url, listener("b"), 100, 100);
        assertEquals("[a none, b none]", immediate.toString());
        await(() -> !cache.isEmpty());
        // The image is cached, yet no listener has been called, because delivery is held back.
        assertTrue(got.isEmpty());
        // 100 ms more of looper clock releases the held delivery to both listeners at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 400x200 bounded by 100x100 keeps its ratio, giving 100x50.
        assertEquals("{a=100x50, b=100x50}", got.toString());
        loader.getWithSize(url, listener("c"), 100, 100);
        // A cache hit answers during the get call, with the bitmap.
        assertEquals("[a none, b none, c 100x50]", immediate.toString());
        assertEquals(1, (int) hits.get("/img.png"));
    }

    @Test
    public void resizesByBoundsAndScaleTypeAndSamplesByTheSmallerRatio() throws Exception {
        String url = base + "/img.png";
        loader.get(url, listener("full"));
        // Width 0 leaves the width free, so height 50 gives 100x50.
        loader.getWithSize(url, listener("height50"), 0, 50);
        loader.getWithScaleType(url, listener("inside"), 100, 100, ScaleType.CENTER_INSIDE);
        // CENTER_CROP must cover the 100x100 box, so the height becomes 100 and the width 200.
        loader.getWithScaleType(url, listener("crop"), 100, 100, ScaleType.CENTER_CROP);
        // FIT_XY ignores the ratio: width 0 keeps 400 and the height becomes 50.
        loader.getWithScaleType(url, listener("fitXY"), 0, 50, ScaleType.FIT_XY);
        await(() -> got.size() == 5);
        assertEquals("{crop=200x100, fitXY=400x50, full=400x200, height50=100x50, inside=100x50}",
                got.toString());
    }

    @Test
    public void httpErrorAndUndecodableBodyReachTheErrorListener() throws Exception {
        loader.get(base + "/missing", listener("missing"));
        loader.get(base + "/bad", listener("bad"));
        await(() -> got.size() == 2);
        // bad reports status 200 because the response itself was fine and only decoding failed.
        assertEquals("{bad=error 200, missing=error 404}", got.toString());
    }

    @Test
    public void textLoggingAndEncryptedRequestsDeliverTheirBodies() throws Exception {
        queue.add(new TextRequest(0, base + "/text", r -> got.put("text", r), e -> got.put("text", "" + e)));
        await(() -> got.size() == 1);
        UserInfoStore.getInstance().putString(UserInfoKey.USER_INFO_UA.getValue(), "AdTest/1");
        queue.add(new LoggingStringRequest(0, base + "/utf16", r -> got.put("log", r), e -> got.put("log", "" + e)));
        queue.add(new EncryptedTextRequest(0, base + "/enc", r -> got.put("enc", r), e -> got.put("enc", "" + e)));
        await(() -> got.size() == 3);
        assertEquals("{enc=secret \u2713, log=\u00e9\u2713, text=plain}", got.toString());
        // The default User-Agent of the Java HTTP client starts with Java, so TextRequest set none
        // of its own.
        assertTrue(userAgents.get("/text"), userAgents.get("/text").startsWith("Java"));
        // The stored user agent is sent by the logging request.
        assertEquals("AdTest/1", userAgents.get("/utf16"));
    }
}

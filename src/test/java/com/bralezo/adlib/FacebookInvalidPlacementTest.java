/*
 * Checks that an interstitial whose placement the config marks as invalid is reported over the
 * network, counted once under its own analytics event and still ends in one callback, after which
 * the next show loads the fallback and displays it. All HTTP goes to a loopback proxy that records
 * the request line, and the looper is pumped until that record appears before any counter is
 * checked.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookInvalidPlacementTest {
    @Test
    public void invalidPlacementSwitchesOnceToTheFallbackTracksItAndPostsTheReport() throws Exception {
        // The report's request goes through a local proxy, which notes its first line and closes,
        // so no outside host is reached (nor even looked up).
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Concurrent list, because the accepting thread writes while the test thread polls
        // isEmpty.
        List<String> requests = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try (Socket socket = proxy.accept()) {
                requests.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
            } catch (IOException e) {
                requests.add(e.toString());
            }
        }).start();
        // The selector returns the proxy for every URI; through an HTTP proxy an HTTPS request
        // opens with a CONNECT line.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });

        AdTestSupport.serveConfig("weightSplash", "[1,0,0,0,0]",
                "weightInterstitial", "[0,1,0,0,0]", "facebookInterstitial", "\"bad\"");
        AdTestSupport.launch();
        AdTestSupport.gameActivity();
        int[] calls = {0};
        Ads.showInterstitialWithCallback(() -> calls[0]++);
        // At most 100 rounds of runLooper(20), ending as soon as one request has been recorded.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            AdTestSupport.runLooper(20);
        }
        assertEquals("[CONNECT api.adlib.example:443 HTTP/1.1]", requests.toString());
        assertEquals(1, AdTestSupport.count("FBinvalidInterstitialAd"));
        assertEquals(1, calls[0]);
        proxy.close();

        // The next show loads facebookFallback and displays it.
        Ads.showInterstitial();
        AdTestSupport.runLooper(100);
        // Two displays, the launch splash and this fallback interstitial, while the invalid count
        // stays at one.
        assertEquals(2, AdTestSupport.count("interstitialDisplayed"));
        assertEquals(1, AdTestSupport.count("FBinvalidInterstitialAd"));
    }
}

/*
 * Sends an install referrer broadcast with a URL-encoded referrer and checks its two effects. A
 * loopback HTTP server must receive one GET on the pixel URL carrying the kp value. The Analytics
 * log must hold four lines: install quality, source, user id and an install event. The expected
 * event parameters come from the decoded referrer, with kp split into 30-character parts and
 * int_ip added when the machine has a non-loopback IPv4 address.
 */
package com.bralezo.referlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    @Test
    public void broadcastSendsPixelAndLogsInstallEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6b2a91c0d4e857");
        BlockingQueue<String> gets = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method and URI, then answers 204 with no body.
        server.createContext("/", x -> { gets.add(x.getRequestMethod() + " " + x.getRequestURI()); x.sendResponseHeaders(204, -1); x.close(); });
        server.start();
        new InstallReferrerReceiver().pixelUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/p?kp=";
        // 36 characters, so kp splits into parts of 30 and 6.
        String kp = "abcdefghijklmnopqrstuvwxyz0123456789";

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "ext%3Dkimia%26kp%3D" + kp + "%26utm_medium%3Dcpc"));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 10 seconds, since the request reaches the server on its own thread.
        assertEquals("GET /p?kp=" + kp, gets.poll(10, TimeUnit.SECONDS));
        server.stop(0);

        // The first IPv4 non-loopback address on an interface that is up.
        String ip = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .filter(i -> { try { return i.isUp(); } catch (SocketException e) { return false; } })
                .flatMap(i -> Collections.list(i.getInetAddresses()).stream())
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress())
                .map(InetAddress::getHostAddress).findFirst().orElse(null);
        // Compared as sets, so the order in which the bundle prints its entries does not matter.
        Set<String> params = new HashSet<>(List.of("ext=kimia", "kp_0=" + kp.substring(0, 30), "kp_1=" + kp.substring(30), "utm_medium=cpc"));
        if (ip != null) params.add("int_ip=" + ip); // absent when the machine has only loopback
        List<String> log = ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(log.toString(), 4, log.size());
        assertEquals("setUserProperty installQuality=0", log.get(0)); // 100 only when ext is not kimia
        assertEquals("setUserProperty source=utmcpc", log.get(1));
        assertTrue(log.get(2), log.get(2).matches("setUserId T[0-9A-F]+"));
        assertEquals(params, new HashSet<>(Arrays.asList(log.get(3).replaceAll("logEvent install Bundle\\[\\{|}]$", "").split(", "))));
    }
}

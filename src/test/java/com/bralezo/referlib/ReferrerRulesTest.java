/*
 * Feeds referrer strings straight to the onReceive of UnityInstallReferrerReceiver and checks the
 * parsed result. The checks cover URL decoding, ext_params expansion, suffix removal on _bsc keys,
 * kp splitting, install quality and the source chosen through a fallback chain. receive clears the
 * log first, so each returned list holds one install's Analytics lines.
 */
package com.bralezo.referlib;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerRulesTest {
    /** Runs the Unity receiver on a fresh referrer receiver, as one install would; returns the Analytics log. */
    private static List<String> receive(InstallReferrerReceiver receiver, String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6b2a91c0d4e857");
        ShadowLog.clear();
        new UnityInstallReferrerReceiver().onReceive(app, new Intent().putExtra("referrer", referrer));
        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("Analytics").forEach(l -> log.add(l.msg));
        return log;
    }

    @Test
    public void referrerIsDecodedExpandedAndKpSplit() {
        InstallReferrerReceiver receiver = new InstallReferrerReceiver();
        String kp = "0123456789".repeat(6);
        // %2520 becomes a space only after two decodings, and junk has no '=' so it does not
        // appear in the map.
        List<String> log = receive(receiver, "utm_source%3Da%2520b%26ext_params%3DY2FtcGFpZ25pZD03Jm5hbWVfYnNjPWFHaz0="
                + "%26note_bsc%3DeD15%26junk%26ext%3Dother%26kp%3D" + kp);
        Hashtable<String, String> params = receiver.params;
        // int_ip depends on the machine, so it is dropped before the exact comparison.
        params.remove("int_ip");
        assertEquals(Map.of("utm_source", "a b", "campaignid", "7", "name", "hi", "note", "x=y", "ext", "other", "kp", kp), params);
        assertTrue(log.toString(), log.contains("setUserProperty installQuality=100"));
        String event = log.get(log.size() - 1);
        // 60 characters give kp_0 and kp_1 of 30 each, and no kp_2.
        assertTrue(event, event.contains("kp_0=" + kp.substring(0, 30)) && event.contains("kp_1=" + kp.substring(30)) && !event.contains("kp_2"));
    }

    @Test
    public void sourceFallsBackToCampaignThenUtmMediumThenUnknown() {
        // Pairs of referrer and expected source. source wins; failing that, campaignid is used
        // behind a fixed prefix; then utm_medium is used behind "utm"; otherwise the source is
        // unknown.
        String[][] cases = {{"source=fb&campaignid=7&utm_medium=cpc", "fb"}, {"campaignid=7&utm_medium=cpc", "AdWords7"},
                {"utm_medium=cpc", "utmcpc"}, {"a=b", "unknown"}};
        for (String[] c : cases) {
            assertTrue(c[0], receive(new InstallReferrerReceiver(), c[0]).contains("setUserProperty source=" + c[1]));
        }
    }
}

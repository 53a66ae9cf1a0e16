/*
 * Checks each static URL builder by parsing the URL it returns. The URL must start with the
 * expected AdSdkConfig base, and every query value must decode back to its input. Inputs
 * containing '&', '=', space, '/', '?' and '%' therefore prove that the builders encode them. The
 * user info store and the telephony operator are filled first because the expected values come
 * from them, and the ordered maps also fix the parameter order. A second test pins how the
 * operator string is cut into mcc and mnc, including a short and an empty operator.
 */
package com.dorlelor.adsdk;

import static com.dorlelor.adsdk.request.AdUrlBuilder.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorlelor.adsdk.constants.AdSdkConfig;
import com.dorlelor.adsdk.constants.UserInfoKey;
import com.dorlelor.adsdk.inner.model.UserInfoStore;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUrlBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The decoded query of url, which must start with base; a raw '&' or '=' in a value would fail here. */
    private static Map<String, String> query(String url, AdSdkConfig base) throws Exception {
        assertTrue(url, url.startsWith(base.getValue() + "?"));
        Map<String, String> m = new LinkedHashMap<>();
        // Splits on '&' after the base and '?'; a raw '&' in a value would leave a piece without
        // '='.
        for (String pair : url.substring(base.getValue().length() + 1).split("&")) {
            // Limit -1 keeps an empty value, so "cn=" splits into two parts instead of one.
            String[] kv = pair.split("=", -1);
            assertEquals(pair, 2, kv.length);
            // LinkedHashMap keeps URL order, so the toString comparisons also check parameter
            // order.
            m.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return m;
    }

    private void operator(String op) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(op);
    }

    @Test
    public void eachBuilderPutsItsEncodedParametersOnItsBaseUrl() throws Exception {
        a_2.a(context, "p&1 =x");
        UserInfoStore s = UserInfoStore.getInstance();
        // Each stored value carries a character that must be encoded: '/', space, '?' and '%'.
        s.putString(UserInfoKey.USER_INFO_APP_ID.getValue(), "a/1");
        s.putString(UserInfoKey.USER_INFO_ANDROID_ID.getValue(), "i d");
        s.putString(UserInfoKey.USER_INFO_GAID.getValue(), "g?");
        s.putString(UserInfoKey.USER_INFO_UUID.getValue(), "u%");
        operator("310260");
        String dev = "model=robolectric, brand=robolectric";

        assertEquals("{sub_module=s m, publisher_id=p&1 =x, app_id=a/1, aid=i d, gaid=g?, " + dev
                + ", platform=android, osv=15, app_versioncode=0, app_name=com.bralezo.adlib, versioncode=153}",
                query(buildLoadReportUrl(context, "s m"), AdSdkConfig.URL_AFT_LOAD_REPORT).toString());
        // In the preload URL, aid holds the string with '&', space and '=', and sid holds the slot
        // argument.
        assertEquals("{page=1, size=40, app_id=a/1, sid=s&1, aid=p&1 =x, campaign=US, os=1, osv=15, "
                + "dmf=robolectric, dml=robolectric, dpd=robolectric, so=1, ds=1.0, mcc=310, mnc=260, udid=u%, "
                + "icc=US, cn=, nt=0, adnum=20, adType=3, app_name=com.bralezo.adlib, f=1, sdk_version=153, "
                + "version_code=153, api_level=35, ads_id=g?, from=onl}",
                query(buildPreloadUrl(context, "s&1", 3), AdSdkConfig.URL_PRELOAD).toString());

        long before = System.currentTimeMillis();
        Map<String, String> ad = query(buildAdUrl(context, "s 2", "native"), AdSdkConfig.URL_PINGSTART_AD);
        // put returns the old value, so the real timestamp is read while T replaces it for the
        // exact comparison.
        long time = Long.parseLong(ad.put("timestamp", "T"));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals("{publisherid=p&1 =x, app_id=a/1, slotid=s 2, lang=en, timestamp=T, platform=android, "
                + "osv=15, dpi=160.0, tzone=" + TimeZone.getDefault().getID() + ", aid=i d, gaid=g?, orientation=1, "
                + "density=1.0, nt=0, " + dev + ", gp=0, root=false, versioncode=153, app_versioncode=0, "
                + "app_name=com.bralezo.adlib, mcc=310, mnc=260, ad_type=native, num=5, from=onl, offer_type=1}",
                ad.toString());
        // The ids here come from the arguments, not from the store.
        assertEquals("{publisher_id=P 9, app_id=A&9, slot_id=S=9, platform=android, aid=i d, gaid=g?, language=en, "
                + "version_code=153, osv=15, app_name=com.bralezo.adlib, app_version_code=0, from=onl}",
                query(buildConfigUrl(context, "P 9", "A&9", "S=9"), AdSdkConfig.URL_CONFIG).toString());
        assertEquals("{publisher_id=p&1 =x, app_id=a/1, slot=1001, package=com.x y, aid=i d, gaid=g?, uuid=u%, "
                + dev + ", versioncode=153, app_version=0, chanel=c&h, req_package=com.bralezo.adlib}",
                query(buildReferrerUrl(context, "com.x y", "c&h"), AdSdkConfig.URL_REFERRER_GET).toString());
    }

    @Test
    public void mccIsTheOperatorsFirstThreeCharactersAndMncTheRest() throws Exception {
        // With a two-character operator, mcc takes both characters and mnc is present but empty.
        operator("31");
        for (String url : new String[]{buildAdUrl(context, "s", "t"), buildPreloadUrl(context, "s", 1)}) {
            assertTrue(url, url.contains("&mcc=31&mnc=&"));
        }
        // With an empty operator, neither mcc nor mnc is added.
        operator("");
        assertFalse(buildAdUrl(context, "s", "t").contains("mcc="));
        assertFalse(buildPreloadUrl(context, "s", 1).contains("mcc="));
    }
}

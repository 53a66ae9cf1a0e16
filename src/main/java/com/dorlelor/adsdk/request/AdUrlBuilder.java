/*
 * Builds the query URLs the ad SDK sends to its backend: a load report, a preload list, an ad
 * fetch, a config fetch and a referrer lookup. Each builder starts a new UrlParams, sets a base
 * URL taken from AdSdkConfig, adds query parameters and returns the assembled string. Identifiers
 * such as app, publisher, Android and advertising IDs are read from the UserInfoStore singleton at
 * call time, so they reflect whatever has been stored there by then. Device fields come from
 * android.os.Build and the util classes. The class holds no state, so the methods can be called in
 * any order.
 */
package com.dorlelor.adsdk.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorlelor.adsdk.constants.AdSdkConfig;
import com.dorlelor.adsdk.constants.ExternalPackageKey;
import com.dorlelor.adsdk.constants.UserInfoKey;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.util.AppInfoUtil;
import com.dorlelor.adsdk.util.DeviceInfoUtil;
import com.dorlelor.adsdk.util.LocaleUtil;
import com.dorlelor.adsdk.util.NetUtil;
import com.dorlelor.adsdk.util.ScreenUtil;
import com.dorlelor.adsdk.util.TelephonyUtil;
import com.dorlelor.adsdk.util.TimeZoneUtil;
import com.dorlelor.adsdk.util.UrlParams;
import com.dorlelor.adsdk.inner.model.UserInfoStore;

/**
 * 广告相关的URL构造函数，参数构造
 */
public class AdUrlBuilder {

    /**
     * Builds the load-report URL tagged with the caller's sub-module. It adds no try/catch, so any
     * exception from a util lookup or from UserInfoStore reaches the caller. The brand is passed
     * through NetUtil.sanitize before it is added, while the model comes from DeviceInfoUtil.
     */
    public static String buildLoadReportUrl(Context context, String subModule) {
        UrlParams params = new UrlParams();
        String baseUrl = AdSdkConfig.URL_AFT_LOAD_REPORT.getValue();
        params.setBaseUrl(baseUrl);
        params.put("sub_module", subModule);
        params.put("publisher_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_PUBLISHER_ID.getValue()));
        params.put("app_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_APP_ID.getValue()));
        params.put("aid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_ANDROID_ID.getValue()));
        params.put("gaid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_GAID.getValue()));
        params.put("model", DeviceInfoUtil.getModel());
        params.put("brand", NetUtil.sanitize(Build.BRAND));
        params.put("platform", "android");
        params.put("osv", Build.VERSION.RELEASE);
        params.put("app_versioncode", String.valueOf(AppInfoUtil.getVersionCode(context)));

        params.put("app_name", context.getPackageName());
        params.put("versioncode", AdSdkConfig.VERSION_CODE.getValue());
        return params.buildFrom(baseUrl);
    }

    /**
     * Builds the preload-list URL for one sid and ad type. Paging and count values are fixed in
     * the code (page 1, size 40, adnum 20). The "campaign" and "icc" parameters both receive the
     * country from LocaleUtil.
     */
    public static String buildPreloadUrl(Context context, String sid, int adType) {

        UrlParams params = new UrlParams();
        String baseUrl = AdSdkConfig.URL_PRELOAD.getValue();
        params.setBaseUrl(baseUrl);
        // Every put is inside the try, so a failing lookup is reported and the URL is still
        // returned with whatever parameters were added before the failure.
        try {
            params.put("page", "1");
            params.put("size", "40");
            params.put("app_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_APP_ID.getValue()));
            params.put("sid", String.valueOf(sid));

            params.put("aid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_PUBLISHER_ID.getValue()));

            params.put("campaign", LocaleUtil.getCountry(context));

            params.put("os", "1");
            params.put("osv", Build.VERSION.RELEASE);

            params.put("dmf", NetUtil.sanitize(Build.MANUFACTURER));
            params.put("dml", NetUtil.sanitize(Build.MODEL));

            params.put("dpd", NetUtil.sanitize(Build.PRODUCT));
            params.put("so", String.valueOf(ScreenUtil.getOrientation(context)));
            params.put("ds", String.valueOf(ScreenUtil.getDensity(context)));

            // The operator string is split only when it is non-empty; otherwise mcc and mnc are
            // left out of the URL.
            String telephoneServiceProvider = TelephonyUtil.getNetworkOperator(context);
            if (!TextUtils.isEmpty(telephoneServiceProvider)) {
                // 前三位为 mcc，其余为 mnc
                int mccLength = Math.min(3, telephoneServiceProvider.length());
                // Math.min keeps substring in range for short operator strings. For example,
                // "310260" gives mcc "310" and mnc "260", while "31" gives mcc "31" and an empty
                // mnc.
                params.put("mcc",
                        NetUtil.sanitize(telephoneServiceProvider.substring(0, mccLength)));
                params.put("mnc",
                        NetUtil.sanitize(telephoneServiceProvider.substring(mccLength)));
            }
            params.put("udid", NetUtil.sanitize(UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_UUID.getValue())));
            params.put("icc", LocaleUtil.getCountry(context));
            params.put("cn",
                    TelephonyUtil.getOperatorName(context));
            params.put("nt", String.valueOf(NetUtil.getNetworkType(context)));
            params.put("adnum",
                    "20");
            params.put("adType", String.valueOf(adType));

            params.put("app_name", context.getPackageName());

            params.put("f", "1");
            params.put("sdk_version", AdSdkConfig.VERSION_CODE.getValue());
            params.put("version_code", String.valueOf(153));
            params.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
            params.put("ads_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_GAID.getValue()));
            params.put("from", "onl");

        } catch (Exception e) {
            // The error is reported and not rethrown, which is why the return below still runs.
            ErrorReporter.getInstance().report(e);
        }

        return params.buildFrom(baseUrl);
    }

    /**
     * Delegates with a default ad count of 5.
     */
    public static String buildAdUrl(Context context, String slotId, String adType) {
        return buildAdUrlWithCount(context, slotId, adType, 5);
    }

    /**
     * Builds the ad-fetch URL. The count is sent as "num", and the ad type is passed through as a
     * string. As in buildPreloadUrl, a failure partway through is reported and a partially filled
     * URL is returned.
     */
    public static String buildAdUrlWithCount(Context context, String slotId, String adType, int count) {

        UrlParams params = new UrlParams();
        params.setBaseUrl(AdSdkConfig.URL_PINGSTART_AD.getValue());
        try {
            params.put("publisherid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_PUBLISHER_ID.getValue()));
            params.put("app_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_APP_ID.getValue()));

            params.put("slotid", slotId);
            params.put("lang", LocaleUtil.getLanguage(context));
            // Current wall-clock milliseconds, so two URLs built for the same slot differ in this
            // parameter.
            params.put("timestamp", Long.toString(System.currentTimeMillis()));
            params.put("platform", "android");
            params.put("osv", Build.VERSION.RELEASE);
            // densityDpi is an int that is widened to float before formatting, so 480 becomes
            // "480.0".
            params.put("dpi",
                    Float.toString(context.getResources().getDisplayMetrics().densityDpi));
            params.put("tzone", TimeZoneUtil.getTimeZone());
            params.put("aid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_ANDROID_ID.getValue()));
            params.put("gaid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_GAID.getValue()));
            params.put("orientation", String.valueOf(ScreenUtil.getOrientation(context)));
            params.put("density", String.valueOf(ScreenUtil.getDensity(context)));
            params.put("nt", String.valueOf(NetUtil.getNetworkType(context)));
            params.put("model", DeviceInfoUtil.getModel());
            params.put("brand", NetUtil.sanitize(Build.BRAND));
            // Sent as "1" when the package named by ExternalPackageKey is installed, otherwise
            // "0".
            params.put("gp",
                    AppInfoUtil.isAppInstalled(context,
                            ExternalPackageKey.NBT_ADS_SDK_GP_PKG.getValue()) ? "1" : "0");
            params.put("root", String.valueOf(DeviceInfoUtil.isRooted()));

            params.put("versioncode", AdSdkConfig.VERSION_CODE.getValue());
            params.put("app_versioncode", String.valueOf(AppInfoUtil.getVersionCode(context)));
            params.put("app_name", context.getPackageName());

            String telephoneServiceProvider =
                    TelephonyUtil.getNetworkOperator(context);
            // Same split as in buildPreloadUrl: the first up-to-three characters go to mcc and the
            // remainder to mnc.
            if (!TextUtils.isEmpty(telephoneServiceProvider)) {
                // 前三位为 mcc，其余为 mnc
                int mccLength = Math.min(3, telephoneServiceProvider.length());
                params.put("mcc",
                        NetUtil.sanitize(telephoneServiceProvider.substring(0, mccLength)));
                params.put("mnc",
                        NetUtil.sanitize(telephoneServiceProvider.substring(mccLength)));
            }
            params.put("ad_type", adType);
            params.put("num", String.valueOf(count));

            params.put("from", "onl");
            params.put("offer_type", "1");

        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return params.build();
    }

    /**
     * Builds the config URL. Publisher, app and slot IDs come from the arguments rather than from
     * UserInfoStore, so it can be called before those values are stored. There is no try/catch
     * here, so exceptions propagate to the caller.
     */
    public static String buildConfigUrl(Context context, String publisherId,
                                        String appId, String slotId) {

        UrlParams params = new UrlParams();
        params.setBaseUrl(AdSdkConfig.URL_CONFIG.getValue());

        params.put("publisher_id", publisherId);
        params.put("app_id", appId);
        params.put("slot_id", slotId);
        params.put("platform", "android");
        params.put("aid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_ANDROID_ID.getValue()));
        params.put("gaid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_GAID.getValue()));
        params.put("language", LocaleUtil.getLanguage(context));

        params.put("version_code", AdSdkConfig.VERSION_CODE.getValue());
        params.put("osv", DeviceInfoUtil.getOsVersion());

        params.put("app_name", context.getPackageName());
        params.put("app_version_code", String.valueOf(AppInfoUtil.getVersionCode(context)));
        params.put("from", "onl");

        return params.build();
    }

    /**
     * Builds the referrer lookup for one package and channel. The slot is fixed to AdSdkConfig's
     * post-loading slot, and the caller's own package name is sent as "req_package".
     */
    public static String buildReferrerUrl(Context context, String packageName, String channel) {
        UrlParams params = new UrlParams();
        String baseUrl = AdSdkConfig.URL_REFERRER_GET.getValue();
        params.setBaseUrl(baseUrl);

        params.put("publisher_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_PUBLISHER_ID.getValue()));
        params.put("app_id", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_APP_ID.getValue()));
        params.put("slot", AdSdkConfig.SLOT_ID_POST_LOADING.getValue());
        params.put("package", packageName);
        params.put("aid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_ANDROID_ID.getValue()));
        params.put("gaid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_GAID.getValue()));
        params.put("uuid", UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_UUID.getValue()));
        params.put("model", DeviceInfoUtil.getModel());
        params.put("brand", NetUtil.sanitize(Build.BRAND));
        params.put("versioncode", AdSdkConfig.VERSION_CODE.getValue());
        params.put("app_version", String.valueOf(AppInfoUtil.getVersionCode(context)));
        params.put("chanel", channel);
        params.put("req_package", context.getPackageName());

        return params.buildFrom(baseUrl);
    }
}

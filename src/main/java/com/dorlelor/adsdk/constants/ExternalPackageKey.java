/*
 * Holds one package name, read through getValue, in the form AppInfoUtil.isAppInstalled takes.
 */
package com.dorlelor.adsdk.constants;

/**
 * Packages of other apps the SDK looks for.
 */
public enum ExternalPackageKey {
    NBT_ADS_SDK_GP_PKG("com.android.vending");

    private final String value;

    ExternalPackageKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

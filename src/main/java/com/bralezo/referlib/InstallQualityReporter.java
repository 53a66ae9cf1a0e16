/*
 * Sets the installQuality user property: 100 when the referrer's ext parameter is missing or
 * differs from the marker value the code checks for, otherwise the static quality field, which
 * starts at 0.
 */
package com.bralezo.referlib;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;

public class InstallQualityReporter {

    private static int quality = 0;

    protected static void reportInstallQuality(Context context, Hashtable<String,String> referrerParams){

        //cogemos el objto de análisis de firebase
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        String isTrackedByKimia = referrerParams.get("ext");

        //Si el parámetro ext no marca la instalación, la calidad pasa a 100
        if ((isTrackedByKimia == null)||!isTrackedByKimia.equals("kimia"))
                quality = 100;


        analytics.setUserProperty("installQuality", Integer.toString(quality));
    }
}

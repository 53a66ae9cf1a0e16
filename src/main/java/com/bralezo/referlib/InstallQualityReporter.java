package com.bralezo.referlib;

import android.content.Context;

import java.util.Hashtable;

public class InstallQualityReporter {

    private static int quality = 0;

    protected static void reportInstallQuality(Context context, Hashtable<String,String> referrerParams){

        //cogemos el objto de análisis de firebase
        com.google.firebase.a.a_2 analytics = com.google.firebase.a.a_2.a(context);

        String isTrackedByKimia = referrerParams.get("ext");

        //Si el parámetro ext no marca la instalación, la calidad pasa a 100
        if ((isTrackedByKimia == null)||!isTrackedByKimia.equals("kimia"))
                quality = 100;


        analytics.a("installQuality", Integer.toString(quality));
    }
}

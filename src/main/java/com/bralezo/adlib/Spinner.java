/*
 * Blocking spinner activity whose static state keeps at most one instance alive. show starts it
 * only while canShow is true, then clears canShow. dismiss sets canShow back to true and finishes
 * any live instance. If dismiss runs before the activity is created, canShow is already true, so
 * onCreate closes the new instance at once.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Spinner extends Activity {
    static Spinner instance = null;
    static boolean canShow = true;
    boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        AdLog.logDebug("Spinner onCreate");
        // A second instance finishes immediately, leaving the first in place.
        if (Spinner.instance != null) {
            finish();
            AdLog.logDebug("Spinner: early finish");
        }
        else {
            Spinner.instance = this;
            if (Spinner.canShow) {
                // dismiss already ran before this instance existed, so the spinner closes right
                // away.
                Spinner.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a replaced instance is not lost.
        if (Spinner.instance == this) {
            Spinner.instance = null;
        }
    }

    @Override
    public void onBackPressed() {
    }

    public static void show(Activity context) {
        if (Spinner.canShow) {
            Spinner.canShow = false;
            AdLog.logDebug("ShowSpinner");
            context.startActivity(new Intent(context, Spinner.class));
        }
    }

    public static void dismiss() {
        Spinner.canShow = true;
        if (Spinner.instance != null) {
            instance.finish();
            instance = null;
            AdLog.logDebug("Spinner Close");
        }
    }
}

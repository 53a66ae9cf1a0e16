/*
 * Broadcast entry point that first calls InstallEventSender.init and then forwards the intent to
 * the shared InstallReferrerReceiver. This order registers the analytics callback before
 * processing finishes; any Error thrown is logged, while an Exception is not caught here.
 */
package com.bralezo.referlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnityInstallReferrerReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){

        try {
            InstallReferrerReceiver referrerReceiver = InstallReferrerReceiver.getInstance();

            InstallEventSender.init(context);


            referrerReceiver.onReceive(context, intent);
        }
       catch(Error ex) {
          ReferrerLogger.error("UnityInstallReferrerReceiver::onReceive : " + ex.getMessage());
        }
    }

}

/*
 * Turns the parsed install-referrer parameters into a single analytics "install" event. init
 * stores the device's ANDROID_ID and the FirebaseAnalytics instance in static fields. It then
 * registers the shared instance as the receiver's ready callback, so run executes once the
 * referrer broadcast has been parsed or has failed. run copies every parameter into a Bundle,
 * splitting kp into 30-character pieces, sets a "source" user property from the first matching
 * key, derives a pseudo-random user id and logs the event.
 */
package com.bralezo.referlib;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;
import java.util.Random;

class InstallEventSender implements Runnable {
    /**
     * Becomes true only as the last step of the normal path, so the catch block logs the event
     * again only when that step was never reached.
     */
    boolean sent = false;

    static String androidId = "";
    static FirebaseAnalytics analytics;
    static InstallEventSender instance;

    static public void init(Context context){

        // One shared instance is kept, so repeated init calls register the same callback object.
        if (instance == null) instance = new InstallEventSender();


        if(context != null) {
            ReferrerLogger.info("InstallReferrer::Init: context class is: " + context.getClass().getName());
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            analytics = FirebaseAnalytics.getInstance(context);

        }
        // Registration happens only when analytics is available; if the receiver has already
        // finished processing, setOnReadyCallback runs this callback at once.
        if (analytics != null) InstallReferrerReceiver.getInstance().setOnReadyCallback(instance);
        else ReferrerLogger.error("Install Referrer: could not get access to the Firebase instance.");
    }

    @Override
    public void run(){
        int auxId = 0, chunkId = 0, totalParts = 0;
        int androidIdSum = 0;
        String key, auxKey, auxValue, value, eventId;
        long timestamp;
        Random rand;
        Hashtable params = new Hashtable();
        Bundle bundle = new Bundle();

        try {
            InstallReferrerReceiver referrerReceiver = InstallReferrerReceiver.getInstance();
            String [] keys = referrerReceiver.getParamKeys();
            params = referrerReceiver.getParams();

            for(int i=0; i<keys.length;i++){
                key=keys[i];
                value=(String)params.get(key);


                // Divide kp en fragmentos de 30 caracteres: kp_0, kp_1, ...
                if (key.equals("kp")){
                    // Integer division counts the full pieces: a 65-character kp gives 2, so kp_0
                    // holds characters 0–29 and kp_1 holds 30–59; an empty kp gives 0 and adds
                    // nothing here.
                    totalParts = value.length() / 30;

                    for(auxId=0; auxId < totalParts; auxId++){
                        chunkId = auxId + 1;
                        auxKey = "kp_"+auxId;
                        auxValue = value.substring((auxId*30),(chunkId*30));
                        bundle.putString(auxKey,auxValue);
                        ReferrerLogger.log("InstallReferrer "+auxKey+" - "+auxValue);
                    }

                    // After the loop auxId equals totalParts, so the remainder takes the next
                    // index: with 65 characters, kp_2 holds characters 60–64, and a 60-character
                    // value adds no tail.
                    if((value.length() % 30) != 0){
                        auxKey = "kp_"+auxId;
                        auxValue = value.substring((auxId*30), value.length());
                        bundle.putString(auxKey,auxValue);
                        ReferrerLogger.log("InstallReferrer "+auxKey+" - "+auxValue);
                    }                }
                else {
                    bundle.putString(key, value);
                    ReferrerLogger.log("InstallReferrer " + key + " - " + value);
                }

            }


            // The first present key wins: source as given, else campaignid with a fixed prefix,
            // else utm_medium prefixed with "utm", else "unknown".
            if(bundle.containsKey("source")) {
                value = bundle.getString("source");
                analytics.setUserProperty("source", value);
            }
            else if(bundle.containsKey("campaignid")) {
                value = "AdWords"+bundle.getString("campaignid");
                analytics.setUserProperty("source", value);
            }
            else if(bundle.containsKey("utm_medium")) {
                value = "utm"+bundle.getString("utm_medium");
                analytics.setUserProperty("source", value);
            }
            else
                analytics.setUserProperty("source", "unknown");


            timestamp = System.currentTimeMillis();

            // Sums the character codes of the stored id; if it was never set, the sum stays 0 and
            // the seed is the timestamp alone.
            for(auxId=0; auxId < androidId.length(); auxId++){
                androidIdSum += androidId.charAt(auxId);
            }

            rand = new Random(timestamp+androidIdSum);
            // "T" followed by the uppercase hex of the random long, for example a value of -1
            // gives TFFFFFFFFFFFFFFFF.
            eventId = String.format("T%X",rand.nextLong());

            analytics.setUserId(eventId);
            analytics.logEvent("install", bundle);
            sent = true;
        }
        catch(Exception ex){
            params.put("javaexception", ex.getClass().getName());
            params.put("javaexceptionmsg", String.valueOf(ex.getMessage()));

            if (!sent) analytics.logEvent("install", bundle);
        }
    }
}

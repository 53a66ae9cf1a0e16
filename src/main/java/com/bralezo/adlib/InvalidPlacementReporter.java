/*
 * Posts one invalid-placement report on an AsyncTask background thread. The three string
 * parameters become the appName, adType and placementId fields of a JSON object, whose text is
 * written as the request body. The server's response message is logged, and the task always
 * returns null. Any failure, including an argument array shorter than three, is caught and logged,
 * so callers never see an error.
 */
package com.bralezo.adlib;

import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class InvalidPlacementReporter extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {
        // execute receives a String[], so the varargs array arriving here can be cast back to
        // String[].
        return sendReport((String[]) objects);
    }

    protected String sendReport(String... strings) {
        try {
            // construct data
            JSONObject json = new JSONObject();

            json.accumulate("appName", strings[0]);
            json.accumulate("adType", strings[1]);
            json.accumulate("placementId", strings[2]);

            final String data = json.toString();
            // The request body holds the JSON text, even though the Content-Type header says
            // form-encoded.
            URL url = new URL("https://api.adlib.example/PRO/studio/100/invalidplacement");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Length", Integer.toString(data.length()));
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();
            connection.connect();

            // Reading the response message waits for the server's reply before the connection is
            // closed.
            String responseMessage = connection.getResponseMessage();

            AdLog.logDebug(responseMessage);
            connection.disconnect();

        } catch(Exception ex) {
            AdLog.logError(ex.toString());
        }
        return null;
    }
}

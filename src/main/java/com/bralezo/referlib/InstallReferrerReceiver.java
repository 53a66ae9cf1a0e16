/*
 * Receives the install referrer broadcast, decodes its referrer string into a key/value table and
 * then runs a registered callback. onReceive adds the device's IPv4 address as int_ip, URL-decodes
 * and parses the referrer and reports install quality. When ext carries the marker value and kp is
 * non-empty, it sends kp to a pixel URL on a background AsyncTask. A three-value state lets only
 * the first broadcast be processed. readyNotified, together with setOnReadyCallback, runs the
 * callback whether it is registered before or after processing ends; InstallEventSender reads the
 * results through getParams and getParamKeys.
 */
package com.bralezo.referlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

class InstallReferrerReceiver extends BroadcastReceiver {
	/**
	 * Static, so a later setOnReadyCallback replaces any earlier callback.
	 */
	static Runnable readyCallback;
    /**
     * The constructor overwrites this, so getInstance returns whichever object was built last,
     * including one the system creates to deliver a broadcast.
     */
    static InstallReferrerReceiver instance;
	private enum State { NOT_STARTED, RUNNING, ENDED }
	private State state = State.NOT_STARTED;	
	Hashtable<String, String> params;
    String pixelUrl = "http://sign.pixel-host.example/conversion_get/pixel.jpg?kp=";
    /**
     * Keys ending in "_bsc" lose that suffix and have their value Base64-decoded, e.g. "kp_bsc" is
     * stored as "kp".
     */
    String bscPattern = "(.*)_bsc$";
    boolean readyNotified = false;

    public class PixelRequestTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] pixelParameters) {
            // Only the first element of the argument array is used, as the kp value.
            return sendPixel((String[]) pixelParameters);
        }

        @Override
        protected void onPostExecute(Object pixelResult) {
            onPixelResult((Integer) pixelResult);
        }

        protected Integer sendPixel(String... params) {
            try {
                // kp is URL-encoded as UTF-8 and appended to pixelUrl; only the response code is
                // read, and any exception, including a network failure, yields -1.
                URL url = new URL(pixelUrl + URLEncoder.encode(params[0], "UTF-8"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                ReferrerLogger.log("Response Code: " + responseCode);
                con.disconnect();
                return responseCode;
            }
            catch (Exception e){
                ReferrerLogger.log("Error: "+e);
                return -1;
            }
        }

        /**
         * Runs on the main thread with the response code or -1; the result is discarded.
         */
        protected void onPixelResult(Integer result) {
            // Do nothing
        }
    }

	public InstallReferrerReceiver(){
		instance = this;
		params = new Hashtable<String, String>();
	}
	
	public static InstallReferrerReceiver getInstance(){
		if (instance == null) instance = new InstallReferrerReceiver();
		return instance;
	}
		
	/**
	 * Handles the install referrer broadcast
     */
	@Override
	public void onReceive(Context context, Intent intent) {

		try{
            // Only the first broadcast on this instance is processed; later ones arriving while
            // RUNNING or ENDED are ignored.
            if (state == State.NOT_STARTED) {
                state = State.RUNNING;

                String paramsString = intent.getStringExtra("referrer");
                logMessage("**************");

                // Added before parsing, so an int_ip key inside the referrer overwrites it.
                String ipAddress = getIpAddress(context);

                if (!ipAddress.isEmpty()) {
                    params.put("int_ip", ipAddress);
                }

                if (paramsString != null) {
                    logMessage(paramsString);
                    // The whole string is decoded before it is split on "&", and normalizeParam
                    // decodes each value again, so a value needing a literal "&" must be
                    // double-encoded: "%2526" becomes "%26", then "&".
                    parseParams(urlDecode(paramsString), params);
                    logParams(params);

                    String isTrackedBy = params.get("ext");

                    // Runs for every referrer string, before the ext check, and reads the same
                    // table.
                    InstallQualityReporter.reportInstallQuality(context, params);

                    if (isTrackedBy != null) {
                        if (isTrackedBy.equals("kimia")) {
                            String kp = params.get("kp");
                            if ((kp != null) && (!kp.equals(""))) {
                                ReferrerLogger.log("EnviamosKP: ");
                                PixelRequestTask pixelRequestTask = new PixelRequestTask();
                                pixelRequestTask.execute(new String[]{kp});
                            }
                            else{
                                logMessage("No Enviamos: ");
                            }
                        } else {
                            logMessage("El ext es " + isTrackedBy + " . No hacemos nada");
                        }
                    }
                }

                logMessage("**************");
                // The callback runs synchronously before state becomes ENDED, so it sees the
                // finished params table.
                if (!readyNotified && (readyCallback != null)) {
                    readyCallback.run();
                    readyNotified = true;
                }
                state=State.ENDED;
            }
		}
		catch(Exception ex) {
			// The exception's class and message are stored in the table for readers, and the
			// callback still runs so the sender is not left waiting.
			if (params == null) {
                params = new Hashtable<String, String>();
            }
			params.put("exception", ex.getClass().getName());
			params.put("exceptionmsg", String.valueOf(ex.getMessage()));
            if ((state != State.ENDED) && (readyCallback != null)) {
                state=State.ENDED;
                readyCallback.run();
                readyNotified = true;
            }
		}
	}
	
	public void setOnReadyCallback(Runnable callback){
		readyCallback = callback;
		// Late registration: if processing has ended and no callback has run yet, the new callback
		// runs immediately on the caller's thread.
		if (!readyNotified && state == State.ENDED) {
		    readyCallback.run();
		    readyNotified = true;
		}
	}	
	
	/**
	 * Returns the receiver's own table, so callers see and can change its contents.
	 */
	public Hashtable getParams() {
		return params;
	}

	public String[] getParamKeys(){
		// A snapshot of the keys at call time, in the Hashtable's iteration order.
		return params.keySet().toArray(new String[0]);
	}
	
	/********************************* Private Methods **********************************/

	private void parseParams(String paramsString, Hashtable<String, String> params){
		// Empty segments, as in "a=1&&b=2", reach parseParam, which logs and drops them.
		String[] paramsPairs = paramsString.split("&");
		for (int i=0; i<paramsPairs.length;i++){
			parseParam(paramsPairs[i], params);
		}				
	}
	
	private void parseParam(String paramString, Hashtable<String, String> params){
		// The limit of 2 keeps later "=" signs in the value, e.g. "x=a=b" gives key x and value
		// "a=b"; a pair without "=" is logged and dropped.
		String[] parts = paramString.split("=", 2);
		if (parts.length != 2) {
			logMessage("ParseAndAdd - parts length != 2 for string \"" + paramString + "\"");
		}
		else
		{
			KeyValue keyValue = normalizeParam(new KeyValue(parts[0],parts[1]));
			// ext_params carries a Base64 string of further "&"-separated pairs, parsed
			// recursively into the same table.
			if(keyValue.key.equals("ext_params")){
				parseParams(base64Decode(keyValue.value), params);
			}
			else {
				// A repeated key overwrites the earlier value.
				params.put(keyValue.key,keyValue.value);
			}
		}
	}
	
	private KeyValue normalizeParam(KeyValue param) {
		// This is the second URL decoding of the value, after the one applied to the whole
		// referrer string.
		param.value = urlDecode(param.value);
		if (param.key.matches(bscPattern)){
			param.key = param.key.replaceAll(bscPattern, "$1");
			param.value = base64Decode(param.value);
		}
		return param;
	}
	
	private String urlDecode(String string){
		String result = "";
		try {
			// A malformed escape such as "%G1" makes URLDecoder throw IllegalArgumentException,
			// which is not caught here and reaches onReceive's catch block.
			result = URLDecoder.decode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	private String base64Decode(String value){
		// Invalid Base64 input throws IllegalArgumentException; the decoded bytes are turned into
		// text with the platform default charset.
		return new String(Base64.decode(value, Base64.DEFAULT));
	}
	
	private void logParams(Hashtable<String, String> params){
		logMessage("**************");
		Enumeration<String> keys = params.keys();
		String key;
		while (keys.hasMoreElements()){
			key = keys.nextElement();
			logMessage("Param: " + key + " \t " + params.get(key));
		}
	}
		
	private static void logMessage(String message){
		ReferrerLogger.log(message);
	}
	
	/**
	 * Mutable, so normalizeParam can rewrite the key and value in place.
	 */
	private class KeyValue{
		public String key;
		public String value;
		KeyValue (String key, String value){
			this.key = key;
			this.value = value;
		}
		@Override
		public String toString(){
			return "Key: " + key + " - Value: " + value;
		}
	}

	static String getIpAddress(Context context){
		boolean isWifi = false;
		String ipString = "";
		try {
			// On Wi-Fi only the wlan0 interface is scanned; for any other network type every
			// interface is searched.
			isWifi = InstallReferrerReceiver.getNetworkType(context).equals("wifi");
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				if (isWifi && !intf.getName().equals("wlan0")) {
					continue;
				}
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Takes the first non-loopback IPv4 address on an interface that is up.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address && intf.isUp()) {
						// formatIpAddress prints the lowest byte first, so byte reversal turns a
						// big-endian value such as 0xC0A80105 into 0x0501A8C0, which prints as
						// 192.168.1.5.
						return Formatter.formatIpAddress(Integer.reverseBytes(inetAddress.hashCode()));
					}
				}
			}
		} catch (SocketException ex) {
			logMessage("Can't get ip address: " + ex.getMessage());
		}

		// Empty when no address matches or a SocketException occurs; onReceive then leaves int_ip
		// out.
		return ipString;
	}

	/**
	 * Maps the active connection's type to a label, returning "none" for a null context or when no
	 * network is connected or connecting.
	 */
	static String getNetworkType(Context context){
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				int networkType = info.getType();
				switch (networkType) {
					case ConnectivityManager.TYPE_WIFI:
						return "wifi";
					case ConnectivityManager.TYPE_BLUETOOTH:
						return "bluetooth";
					case ConnectivityManager.TYPE_DUMMY:
						return "dummy";
					case ConnectivityManager.TYPE_ETHERNET:
						return "ethernet";
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
						return "mobile";
					case ConnectivityManager.TYPE_VPN:
						return "vpn";
					case ConnectivityManager.TYPE_WIMAX:
						return "wimax";
					default:
						return "other";
				}
			}
		}

		return "none";
	}
}

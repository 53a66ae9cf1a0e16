/*
 * getTimeZone reads the JVM default zone on each call, so it reflects any later change to that
 * default.
 */
package com.dorlelor.adsdk.util;

import java.util.TimeZone;

public class TimeZoneUtil {

    /** The default time zone's id, e.g. "Europe/Berlin". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}

/*
 * Stand-in for the ad SDK's settings (the ad service is not rebuilt): keeps the test devices
 * it is given and does nothing else.
 */
package com.admob.android.ads;

public class AdManager {

    private static String[] testDevices = new String[0];

    public static void setTestDevices(String[] devices) {
        testDevices = devices;
    }
}

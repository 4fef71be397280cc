/*
 * Gathers app, device, OS, SIM and locale details once per process, exposes them through getters,
 * and throttles session-start requests. onCreate builds the singleton on its first call with the
 * application context and app id and runs init; every call also records a session event, as does
 * each AdView load. init reads each source inside its own try block, so a failing source leaves
 * only its own fields at their defaults. Identifiers are stored only in the form encode returns.
 */
package com.fentezo.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fentezo.library.actions.StartSession;
import com.fentezo.library.utils.Base64;

import java.math.BigInteger;
import java.util.Locale;

public class Fentezo {
    /**
     * Set both by the constructor and by onCreate; getInstance returns null until onCreate has
     * run.
     */
    private static Fentezo singletone;

    private Context applicationContext;

    /**
     * Starting at 0 makes the first sessionEvent send a request, since the gap from 0 far exceeds
     * SESSION_DELTA_MS.
     */
    private long lastSessionEvent = 0;

    // App info
    private String appId;
    private int appVersionCode;
    private String appVersionName;

    // Device info
    private String androidId;
    private String deviceId;

    // Brand
    private String deviceBrand;
    private String deviceModel;
    private String deviceHardwareModel;

    // OS
    private String osVersion;
    private int osVersionCode;

    // SIM data
    private String mcc;
    private String mnc;

    // Lang
    private String locale;
    private String language;

    /**
     * Nothing in this class changes these, so the getters return unknown.
     */
    private String latitude = "unknown";
    private String longitude = "unknown";

    /**
     * volatile, so a thread calling isInitialized sees the value set at the end of init.
     */
    private volatile boolean initialized = false;

    private Fentezo() {
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;
        deviceHardwareModel = Build.DEVICE;

        osVersion = Build.VERSION.RELEASE;
        osVersionCode = Build.VERSION.SDK_INT;

        singletone = this;
    }

    public static void onCreate(Context context, String appId) {
        if (singletone == null) {
            singletone = new Fentezo();
            // The application context is kept, so the singleton does not hold on to the Activity
            // passed in.
            singletone.applicationContext = context.getApplicationContext();
            singletone.appId = appId;
            singletone.init();
        }
        // Runs on repeated calls too; the throttle in sessionEvent decides whether a request is
        // sent.
        singletone.sessionEvent();
    }

    public static Fentezo getInstance() {
        return singletone;
    }

    private void init() {
        long start = System.currentTimeMillis();

        String packageName = applicationContext.getPackageName();


        // appVersionCode
        try {
            PackageManager pm = applicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appVersionCode = pi.versionCode;
            appVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // androidId
        try {
            androidId = android.provider.Settings.Secure.getString(applicationContext.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }


        // A null result becomes an empty string, while a value that was read is stored only in
        // encoded form.
        if (androidId == null) {
            androidId = "";
        } else {
            androidId = encode(androidId);
        }


        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception ignored) {
        }


        // Without a TelephonyManager, deviceId, mcc and mnc stay null rather than empty.
        if (telephonyManager != null) {


            // deviceId
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception ignored) {
            }

            if (deviceId == null) {
                deviceId = "";
            } else {
                deviceId = encode(deviceId);
            }

            // MCC & MNC
            try {
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null) {
                    // The first three characters go to mcc and the rest to mnc; a string shorter
                    // than three throws, which is caught below and leaves both null.
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3);
                }
            } catch (Exception ignored) {
            }
        }

        // Language & Locale
        try {
            Locale defaultLocale = Locale.getDefault();
            locale = defaultLocale.toString();
            language = defaultLocale.getLanguage();
        } catch (Exception ignored) {
        }


        Logger.info("Time " + (System.currentTimeMillis() - start));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void sessionEvent() {
        long current = System.currentTimeMillis();
        // Example: calls at minutes 0, 4 and 8 send only at minute 0, since lastSessionEvent moves
        // on every call; a request needs five quiet minutes since the previous call.
        boolean doEvent = (current - lastSessionEvent) >= Settings.SESSION_DELTA_MS;
        if (doEvent) {
            BackgroundLoader.doLoad(new StartSession());
        }
        lastSessionEvent = current;
    }

    // Base64 of the value, rendered as a hex number
    private String encode(String data) {
        // Returned unchanged if any step below throws.
        String key = "none";
        try {
            String base64 = Base64.encode(data.getBytes("ASCII"));
            // The Base64 text's ASCII bytes are read as one big-endian number, which %x prints in
            // hexadecimal.
            BigInteger bigInteger = new BigInteger(base64.getBytes("ASCII"));
            key = String.format("%x", bigInteger);
        } catch (Exception ignored) {

        }
        return key;
    }


    public static void setDebug(boolean debug) {
        // Touches no instance state, so it can be called before onCreate.
        Logger.setDebug(debug);
    }

    // Getters
    public String getAppId() {
        return appId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceHardwareModel() {
        return deviceHardwareModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getOsVersionCode() {
        return osVersionCode;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getLocale() {
        return locale;
    }

    public String getLanguage() {
        return language;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

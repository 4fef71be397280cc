/*
 * Holds fixed library constants: the server base, platform name, library version, and the minimum
 * gap sessionEvent needs between session requests.
 */
package com.fentezo.library;

public class Settings {
    public static final String SERVER = "http://ads.example/";
    public static final String PLATFORM = "android";
    public static final int LIBRARY_VERSION_CODE = 1;
    public static final String LIBRARY_VERSION_NAME = "1.0";
    // 5 min
    public static final long SESSION_DELTA_MS = 5*60*1000;



}

/*
 * Holds the shared log switch, which LogUtil reads on every call, and the version-check endpoint.
 */
package com.drarano.mwlive;

public class LiveRoomConstants {

    public static boolean ENBLAE_LOG = true;
    public static final String SDK_VERSION = "1.0.0";

    private final static String DOMAIN = "http://api.example";

    public final static String CHECK_VERSION_URL = DOMAIN + "/sdk-server/checkSdkVersion.action";


}

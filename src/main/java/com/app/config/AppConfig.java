package com.app.config;

/**
 * Plain static settings. serverUrl is read for each HTTP request and whenever a socket client is
 * created.
 */
public class AppConfig {
    /** The hall (device) mode: activation gate, hall binding and the hall suffix of the order. */
    public static boolean deviceMode = false;

    /**
     * When set (e.g. "http://127.0.0.1:34567"), replaces scheme, host and port of every HTTP
     * request, of the WebSocket URI and of image URLs. null = the named hosts are called.
     */
    public static String serverUrl = null;

    /** The backend endpoint that receives the app version report. */
    public static final String APP_INFO_URL = "http://login.example:9501/party_ipas/app_info";
}

/*
 * Holds the chat client's settings in static fields. init stores the app context, app name, device
 * id and server address, and setUser stores the user's id, token and token provider; until then
 * the getters return null or 0. ChatManager reads host and port on every write, so calling init
 * with another address makes the next send reconnect.
 */
package com.brinotia.innotechchat;

import android.content.Context;

/**
 * The chat client's identity and settings, set when the app logs into IM.
 */
public class ITMessageClient {

    public interface TokenProvider {
        String getToken();
    }

    public static Context appContext;
    /** Threads whose last message is newer than this msg id are fetched as offline threads. */
    public static long offlineThreadsParam;

    private static String app;
    private static String device;
    private static String host;
    private static int port;
    private static String uid;
    private static String token;
    private static TokenProvider tokenProvider;

    public static void init(Context context, String appName, String deviceId, String serverHost, int serverPort) {
        appContext = context;
        app = appName;
        device = deviceId;
        host = serverHost;
        port = serverPort;
    }

    public static void setUser(String userId, String userToken, TokenProvider provider) {
        uid = userId;
        token = userToken;
        tokenProvider = provider;
    }

    public static String getApp() {
        return app;
    }

    public static String getDevice() {
        return device;
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    public static String getUid() {
        return uid;
    }

    public static String getToken() {
        return token;
    }

    public static TokenProvider getTokenProvider() {
        return tokenProvider;
    }
}

package com.selvirel.sdk;

/**
 * The backend hosts. They come from the environment setting ({@link TestEnvironmentUtil});
 * DomainManager moves {@link #apiHost} to a backup host after failures.
 */
public class UrlConstants {

    public static String apiHost;
    public static String CONFIG_BASE_URL;
    public static String pushHost;
    public static String API_ENDPOINT;

    static {
        apply(TestEnvironmentUtil.getHost());
    }

    static void apply(String host) {
        apiHost = host;
        CONFIG_BASE_URL = host;
        pushHost = host;
        API_ENDPOINT = host;
    }
}

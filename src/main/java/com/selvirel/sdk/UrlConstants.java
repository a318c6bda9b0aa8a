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

    /** The push relation server of the release environment; other environments use their own host. */
    static final String RELEASE_PUSH_HOST = "http://notify.example";

    /**
     * Sets every host from one environment host. Only the release host gets the separate push
     * host; any other host also serves push.
     */
    static void apply(String host) {
        apiHost = host;
        CONFIG_BASE_URL = host;
        pushHost = TestEnvironmentUtil.RELEASE_HOST.equals(host) ? RELEASE_PUSH_HOST : host;
        API_ENDPOINT = host;
    }
}

/*
 * Shared ad constants: an enum of ad placements, integer codes for where an ad comes from and what
 * type it is, mini-game settings, a load cap of 3 with three related preference key strings, and
 * two mutable static flags.
 */
package com.selvirel.video.qkdbase.ad;

public class AdConstants {

    public enum AdPlot {
        UNKNOWN, VIDEO_FEED, VIDEO_DETAIL, SMALL_VIDEO_FEED, SMALL_VIDEO_DETAIL,
        VIDEO_END_FEED, VIDEO_END_DETAIL, SMALL_VIDEO_CONTENT, VIDEO_STRIPE, SPLASH, PERSONAL
    }

    public static final class AdFrom {
        public static final int FROM_NEGATIVE_A = -88;
        public static final int FROM_NEGATIVE_B = -99;
        public static final int FROM_FEED = 1;
        public static final int FROM_DETAIL = 2;
        public static final int FROM_END = 3;

    }

    public static final class AdType {
        public static final int TYPE_FEED = 1;
        public static final int TYPE_DETAIL = 2;
    }

    public static final class PglGame {
        public static final String GAME_ID = "YOUR_GAME_APP_ID";
        public static final String GAME_BASE_URL = "https://minigame-sdk.example";
    }

    /**
     * The limit of 3 is a plain constant that sits next to three storage keys, one each for video
     * feed, small-video feed and small-video detail load counts.
     */
    public static final int MAX_LOAD_TIMES = 3;

    public static final String VIDEO_FEED_LOAD_TIMES_KEY = "key_ad_video_feed_load_times";

    public static final String SMALL_FEED_LOAD_TIMES_KEY = "key_ad_small_feed_load_times";

    public static final String SMALL_DETAIL_LOAD_TIMES_KEY = "key_ad_small_detail_load_times";

    /**
     * Not final, so it can be changed at runtime. CpcSmallContentAdManager's handler reads it to
     * decide whether to log download progress.
     */
    public static boolean isDebug = false;

    /**
     * Also a mutable static, so any code can switch it on at runtime.
     */
    public static boolean isAdTestMode = false; //是否是广告测试模式
}

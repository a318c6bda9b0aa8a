package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.video.model.ChannelModel;

/**
 * "from" codes of video reports. Plays are coded 1 list, 12 hot list, 18 insert, 23 small list, 24 next,
 * 26 label, 28 detail feed, 32 sub-channel, 33 followed authors; shows and clicks code the same places as
 * 1, -, 14, 18, 19, 21, 23, 29 and 32. A detail feed keeps the play code of the item that opened it.
 */
public class VideoReportFromUtil {

    /**
     * Each pair is {play code, show/click code}; for example, play 24 gives "19".
     */
    private static final int[][] PLAY_TO_SHOW = {{18, 14}, {23, 18}, {24, 19}, {26, 21}, {28, 23}, {32, 29}, {33, 32}};

    /** The from type of a request made in a channel: the followed-authors feed has its own code. */
    public static int getFromType(int fromType, ChannelModel channel) {
        // The followed-authors channel always reports 32, whatever fromType is passed.
        return channel != null && channel.isAttention() ? 32 : fromType;
    }

    /** The show/click code of a detail feed opened from the place with this play code. */
    public static String getFromEx(int playFrom) {
        for (int[] pair : PLAY_TO_SHOW) {
            if (pair[0] == playFrom) {
                return String.valueOf(pair[1]);
            }
        }
        // A code not in the table passes through unchanged; for example, 1 gives "1".
        return String.valueOf(playFrom);
    }

    public static String getPlayFrom(int playFrom) {
        return String.valueOf(playFrom);
    }
}

package com.selvirel.share;

import java.util.ArrayList;

/**
 * The tools a share panel shows, as ids: share targets 1-4, then the actions that come back to
 * ISocialShareView.onShareItemClick (5 copy link, 7 dislike, 8 report, 9 favorite, 10 like, 12 appeal).
 */
public class SocialUtils {

    /**
     * Ids 6 and 11 have no constant here; the values must match what onShareItemClick expects.
     */
    public static final int WECHAT = 1;
    public static final int WECHAT_MOMENTS = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int COPY_LINK = 5;
    public static final int DISLIKE = 7;
    public static final int REPORT = 8;
    public static final int FAVORITE = 9;
    public static final int LIKE = 10;
    public static final int APPEAL = 12;

    // a video you like gets no "dislike" tool; without a share url there is nothing to send
    public static ArrayList<Integer> getVideoShareTools(boolean liked, boolean hasUrl) {
        // Liked with a url gives 1,2,3,4,9,10,8,12; not liked without a url gives 9,10,7,8,12.
        return videoTools(liked, hasUrl, false);
    }

    public static ArrayList<Integer> getVideoShareToolsWithCopy(boolean liked, boolean hasUrl) {
        return videoTools(liked, hasUrl, true);
    }

    /**
     * Without a url the list is empty: no targets and no copy link.
     */
    public static ArrayList<Integer> getSimpleShareTools(boolean hasUrl) {
        ArrayList<Integer> tools = new ArrayList<>();
        if (hasUrl) {
            addTargets(tools);
            tools.add(COPY_LINK);
        }
        return tools;
    }

    /**
     * A new list on each call, so a caller may change it.
     */
    public static ArrayList<Integer> getLiveShareTools() {
        ArrayList<Integer> tools = new ArrayList<>();
        tools.add(DISLIKE);
        tools.add(REPORT);
        return tools;
    }

    public static ArrayList<Integer> getLiveShareItems() {
        return getLiveShareTools();
    }

    /**
     * List order is kept: targets, copy link, favorite, like, dislike, report, appeal.
     */
    private static ArrayList<Integer> videoTools(boolean liked, boolean hasUrl, boolean withCopy) {
        ArrayList<Integer> tools = new ArrayList<>();
        if (hasUrl) {
            addTargets(tools);
            if (withCopy) {
                tools.add(COPY_LINK);
            }
        }
        tools.add(FAVORITE);
        tools.add(LIKE);
        if (!liked) {
            tools.add(DISLIKE);
        }
        tools.add(REPORT);
        tools.add(APPEAL);
        return tools;
    }

    private static void addTargets(ArrayList<Integer> tools) {
        tools.add(WECHAT);
        tools.add(WECHAT_MOMENTS);
        tools.add(QQ);
        tools.add(QZONE);
    }
}

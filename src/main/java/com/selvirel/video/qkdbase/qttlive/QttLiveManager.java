/*
 * A singleton whose methods all do nothing or return a fixed value: false from the boolean
 * queries, null from getLiveTitle, getLiveParam, getLiveUrl, getLiveId and getLiveFragment, and an
 * empty string from getLiveStatusText. Callers reach the one instance through getInstance. No
 * state is kept, so calls may come in any order, and setters such as setChannel or setRoomId have
 * no effect on later getters.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.content.Context;
import android.support.v4.app.Fragment;

public class QttLiveManager {
    public static boolean enabled = false;

    /**
     * Private so that only the holder class can create the instance.
     */
    private QttLiveManager() {
    }

    public static QttLiveManager getInstance() {
        return QttLiveManagerHolder.instance;
    }

    public void init(Context context) {
    }

    public void setChannel(String channel) {
    }

    public String getLiveTitle() {
        return null;
    }

    public void startLive(Context context, String channel, String roomId) {
    }

    public void setLiveVisible(Context context, boolean isVisible) {
    }

    public void setRoomId(String roomId) {
    }

    public boolean isRoomAvailable(String campaignName, int liveType) {
        return false;
    }

    public boolean shouldShowLive(boolean init) {
        return false;
    }

    public boolean isLiveEnabled() {
        return false;
    }

    public String getLiveParam() {
        return null;
    }

    public void openLiveRoom(String anchorId, int from) {
    }

    public void onLogin(Context context, boolean fromLive) {
    }

    public void onLiveTypeChanged(int type) {
    }

    public void resetLive() {
    }

    public void updateLiveState(boolean isOpen, String liveTitle, String liveUrl) {
    }

    public boolean isLiveOpen() {
        return false;
    }

    public void pause() {
    }

    public void onBackground() {
    }

    public boolean isLiveFinished() {
        return false;
    }

    public boolean isLivePlaying() {
        return false;
    }

    public void refreshLive() {
    }

    public Fragment getLiveFragment(int currentTab) {
        return null;
    }

    public void onTabChanged(int currentTab) {
    }

    public void selectTab(int currentTab) {
    }

    public void reportEvent(String eventName, int currentTab) {
    }

    public String getLiveUrl() {
        return null;
    }

    public String getLiveId() {
        return null;
    }

    /**
     * Unlike the other string getters, this returns an empty string rather than null, so callers
     * can concatenate or display it without a null check.
     */
    public String getLiveStatusText() {
        return "";
    }

    public void release() {
    }

    public void stop() {
    }

    /**
     * The JVM initializes this holder only when getInstance first reads instance, so the singleton
     * is created lazily and exactly once without explicit locking.
     */
    private static class QttLiveManagerHolder {
        private static final QttLiveManager instance;

        static {
            instance = new QttLiveManager();
        }
    }
}

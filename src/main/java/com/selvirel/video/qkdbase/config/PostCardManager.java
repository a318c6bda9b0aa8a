/*
 * Shows server-configured video card dialogs. showForPage asks the server for a page's card at
 * most once per page per process, and lets the page try again when the request fails or the
 * response is unsuccessful. The quit card for the main back scene is fetched ahead of time, kept
 * until showForScene uses it once, and then fetched again. The last dialog is held weakly, so a
 * back press can dismiss it.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;

import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.widget.dialog.VideoListCardDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务端配置的视频卡片弹框: 页面卡片(/popup/get, 每个页面每次启动最多一次)和返回键的退出挽留卡片(/popup/getQuit, 预先拉取)
 */
public class PostCardManager {

    /* 首页引导结束后才弹页面卡片 */
    public static boolean showEnabled;

    private static final PostCardManager INSTANCE = new PostCardManager();

    /**
     * Holds the pages already asked for in this process; add returning false is the once-per-page
     * check.
     */
    private final Set<String> shownPages = new HashSet<>();
    /**
     * Held weakly, so a dismissed dialog and its activity can be collected.
     */
    private WeakReference<VideoListCardDialog> cardRef = new WeakReference<>(null);
    private CardResponseBody quitCard;
    /**
     * Non-null while the quit card is being fetched, which stops duplicate requests.
     */
    private Call<CardResponse> quitCall;

    public static PostCardManager getInstance() {
        return INSTANCE;
    }

    public void showForPage(Activity activity, final String page) {
        // The quit card is prefetched even when page cards are disabled or the page was already
        // shown.
        prefetchQuitCard();
        if (!showEnabled || !shownPages.add(page)) {
            return;
        }
        // Held weakly, so a slow response does not keep a closed activity alive; show skips a null
        // or finishing activity.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        ConfigService.getPopup(page).enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                CardResponse body = response.body();
                if (body == null || !body.success()) {
                    // Forgetting the page lets a later call try again.
                    shownPages.remove(page);
                } else {
                    show(activityRef.get(), body.getData());
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                shownPages.remove(page);
            }
        });
    }

    /** 卡片在显示时按返回键: 关闭卡片 */
    public boolean handleBackPressed(Activity activity) {
        VideoListCardDialog card = cardRef.get();
        if (card != null && card.isShowing()) {
            card.dismiss();
            return true;
        }
        return false;
    }

    /** "main_back": 首页第一次按返回键时弹出退出挽留卡片; 返回是否弹出 */
    public boolean showForScene(Activity activity, String scene) {
        if (!"main_back".equals(scene)) {
            return false;
        }
        CardResponseBody card = quitCard;
        // The card is taken out before showing, so each fetched card is offered once, even when
        // show fails.
        quitCard = null;
        boolean shown = show(activity, card);
        prefetchQuitCard();
        return shown;
    }

    private boolean show(Activity activity, CardResponseBody data) {
        // A card with no items is not shown.
        if (activity == null || activity.isFinishing() || data == null || ListUtils.isEmpty(data.getItems())) {
            return false;
        }
        VideoListCardDialog card = new VideoListCardDialog(activity);
        card.setData(data);
        cardRef = new WeakReference<>(card);
        DialogManager.showDialog(activity, card);
        return true;
    }

    private void prefetchQuitCard() {
        if (quitCard != null || quitCall != null) {
            return;
        }
        quitCall = ConfigService.getQuitPopup();
        quitCall.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                quitCall = null;
                CardResponse body = response.body();
                if (body != null && body.success()) {
                    quitCard = body.getData();
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                quitCall = null;
            }
        });
    }
}

/*
 * Decides at launch whether and how to show a splash ad, shows it in a dialog and signals its end.
 * loadSplashAd takes one of two paths. If the first entry of the URL list has a click URL, it
 * shows a cover image with its own countdown and click handling. Otherwise, if the splash plot's
 * ad list is not empty, it hands a new SplashAdLayout to AdManager2. Both paths share the
 * splashLayout and splashDialog fields, which the dialog's dismiss listener clears, and both close
 * through endSplash, which posts SplashAdEvent(false) for whoever waits on it. Each early return
 * from loadSplashAd that shows nothing sets the ad as not initialized.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.listener.CpcImgControllerListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.util.PerfSdkManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.weiqi.slog.SLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class SplashHelper {
    /**
     * Preferences key holding the index of the URL ad shown last, so that successive launches step
     * through the list.
     */
    private static final String URL_POSITION_KEY = "KEY_SPLASH_URL_POSITION";

    private SplashAdLayout splashLayout;
    private SplashDialog splashDialog;

    /**
     * 加载并显示广告
     */
    public void loadSplashAd(Activity activity) {
        if (activity == null) {
            AdManager2.getInstance().setAdInitialized(false);
            return;
        }
        if (!AdManager2.getInstance().shouldShowSplash()) {
            AdManager2.getInstance().setAdInitialized(false);
            SLog.d("AdManager", "url SplashAd Disable~~");
            return;
        }
        final List<AdItemModel2> splashUrlList = AdManager2.getInstance().getSplashUrlList();
        // The URL path is taken only when the first entry has a non-empty click URL; the other
        // entries are not checked here.
        if (ListUtils.isValidIndex(0, splashUrlList) && !TextUtils.isEmpty(splashUrlList.get(0).getClickUrl())) {
            showUrlSplashAd(activity, splashUrlList);
            return;
        }
        List<AdItemModel2> splashList = AdManager2.getInstance().getAdList(AdConstants.AdPlot.SPLASH);

        // With no ads for the splash plot no dialog is created.
        if (splashList == null || splashList.size() == 0) {
            AdManager2.getInstance().setAdInitialized(false);
            return;
        }

        showSplashDialog(activity);
    }

    private void showSplashDialog(final Activity activity) {
        PerfSdkManager.markStage(-2147483645);
        AppApmManager.getInstance().reportPoint(31, "AdShow");
        splashLayout = new SplashAdLayout(activity);
        splashDialog = new SplashDialog(activity);
        splashDialog.setSplashLayout(splashLayout);
        // Dismissing by any route stops the countdown and drops the layout; the image callback and
        // the click handlers check for that null before using it.
        splashDialog.setOnDismissListener(dialog -> {
            if (splashLayout != null) {
                splashLayout.cancelCountdown();
                splashLayout = null;
            }
        });
        DialogManager.showDialog(activity, splashDialog);
        AdManager2.getInstance().setAdInitialized(true);
        Log.d("AdManager", "initSplashAd");
        AdManager2.getInstance().showSplashAd(activity, splashLayout, new OnSplashAdListener() {
            @Override
            public void onFailed() {
                Log.d("AdManager", "onBindAdFailed");
                // A failed bind lowers the stored launch count by one, reading 0 when the value is
                // absent, so a missing value becomes -1.
                SpUtil.putData("key_splash_ad_launch_amount", SpUtil.getData("key_splash_ad_launch_amount", 0) - 1);
                endSplash();
            }

            @Override
            public void onShow() {
                PerfSdkManager.markStage(-2147483644);
                AdManager2.getInstance().setAdInitialized(true);
                Log.d("AdManager", "onAdShow");
                // Show count goes up by one, starting from 0 when absent.
                SpUtil.putData("key_splash_ad_show_amount", SpUtil.getData("key_splash_ad_show_amount", 0) + 1);
            }

            @Override
            public void onClick() {
                // A click dismisses the dialog but, unlike skip and finish, does not go through
                // endSplash, so no SplashAdEvent is posted here.
                if (splashDialog != null) {
                    splashDialog.dismiss();
                }
                AdManager2.getInstance().setAdInitialized(false);
                PerfSdkManager.markStage(-2147483643);
                AppApmManager.getInstance().reportPoint(32, "AdShow");
            }

            @Override
            public void onSkip() {
                endSplash();
            }

            @Override
            public void onFinish() {
                endSplash();
            }
        });
    }

    private void showUrlSplashAd(Activity activity, List<AdItemModel2> splashUrlList) {
        PerfSdkManager.markStage(-2147483645);
        AppApmManager.getInstance().reportPoint(31, "AdShow");
        AdItemModel2 item;
        // The stored index reads -1 when absent, so the first launch shows entry 0. With three
        // entries, a stored 2 gives 3, which is not a valid index, so the stored value resets to 0
        // and entry 0 is shown.
        int splashUrlPosition = SpUtil.getData(URL_POSITION_KEY, -1) + 1;
        if (ListUtils.isValidIndex(splashUrlPosition, splashUrlList)) {
            item = splashUrlList.get(splashUrlPosition);
            SpUtil.putData(URL_POSITION_KEY, splashUrlPosition);
        } else {
            SpUtil.putData(URL_POSITION_KEY, 0);
            item = splashUrlList.get(0);
        }
        splashLayout = new SplashAdLayout(activity);
        splashDialog = new SplashDialog(activity);
        splashDialog.setSplashLayout(splashLayout);
        splashDialog.setOnDismissListener(dialog -> {
            if (splashLayout != null) {
                splashLayout.cancelCountdown();
                splashLayout = null;
            }
        });
        DialogManager.showDialog(activity, splashDialog);
        AdManager2.getInstance().setAdInitialized(true);
        Log.d("AdManager", "initSplashAd");
        // 只显示封面图，隐藏广告容器
        splashLayout.setDisplayState(-88);
        splashLayout.loadCpcCover(item.getCoverImg(), new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // The dialog may have been dismissed before the image arrived; the null layout
                // then keeps the countdown from starting.
                if (splashLayout == null) {
                    return;
                }
                PerfSdkManager.markStage(-2147483644);
                AdManager2.getInstance().setAdInitialized(true);
                Log.d("AdManager", "onAdShow");
                SpUtil.putData("key_splash_ad_show_amount", SpUtil.getData("key_splash_ad_show_amount", 0) + 1);
                ReportUtil.reportSplashAdShow(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("4").setType("1"));
                // The countdown length comes from AdManager2 and starts only after the image is
                // set, so a slow load delays the countdown but does not shorten it.
                int second = AdManager2.getInstance().getSplashPlaySeconds();
                splashLayout.setCountdown(second);
                splashLayout.setTipsVisibility(View.VISIBLE);
                splashLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                    @Override
                    public void onCountdownFinish() {
                        endSplash();
                    }

                    @Override
                    public void onCountdownSkip() {
                        endSplash();
                    }
                });
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed image load closes the splash at once.
                super.onFailure(id, throwable);
                Log.d("AdManager", "onLoadImgFailure error = " + throwable.toString());
                endSplash();
            }
        });
        // A cover click opens the item's click URL through the web activity route and dismisses
        // the dialog one second later. Like the ad path's onClick, it skips endSplash.
        splashLayout.getCpcCoverView().setOnClickListener(v -> {
            ReportUtil.reportSplashAdClick(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("4").setType("1"));
            if (splashLayout != null) {
                splashLayout.postDelayed(() -> {
                    if (splashDialog != null) {
                        splashDialog.dismiss();
                    }
                }, 1000);
            }
            if (activity != null && item != null) {
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", item.getClickUrl())
                        .go(activity);
            }
            PerfSdkManager.markStage(-2147483643);
            AppApmManager.getInstance().reportPoint(32, "AdShow");
        });
        // Skip calls endSplash directly instead of going through the countdown listener.
        splashLayout.getSkipView().setOnClickListener(v -> endSplash());
    }

    /** The splash ended (shown, skipped or failed): closes it and tells the waiting start-up. */
    private void endSplash() {
        // Dismissing triggers the dismiss listener, which cancels the countdown, so a tick still
        // pending cannot call this a second time.
        if (splashDialog != null) {
            splashDialog.dismiss();
        }
        AdManager2.getInstance().setAdInitialized(false);
        EventBus.getDefault().post(SplashAdEvent.newInstance(false));
        PerfSdkManager.markStage(-2147483643);
        AppApmManager.getInstance().reportPoint(32, "AdShow");
    }

    /**
     * Does nothing after a dismissal, since the layout is then null. On the URL path the countdown
     * listener's skip callback closes the splash.
     */
    public void skipSplash() {
        if (splashLayout != null) {
            splashLayout.skipCountdown();
        }
    }

}

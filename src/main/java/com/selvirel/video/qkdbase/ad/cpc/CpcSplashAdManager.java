/*
 * Shows a CPC splash ad. It looks up the splash slot, reports the request, starts a 3.5 s timeout
 * and loads one ad through CpcAdLoader. On success the ad goes into an ADBanner inside the splash
 * layout; once the banner reports it is shown, the countdown starts and ends in onFinish or
 * onSkip, and a click cancels it. The listener hears onFailed on a missing layout or slot, on a
 * load failure, or on the timeout.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.os.Bundle;
import android.text.TextUtils;

import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

import statistic.report.ReportUtil;

/**
 * cpc开屏广告: 请求一条广告, 放进开屏布局的ADBanner, 倒计时结束或跳过后回调
 */
public class CpcSplashAdManager {

    private static final int TIMEOUT_MS = 3500;

    /**
     * Set by the timeout; after that, any load result is ignored so the listener does not get a
     * second outcome.
     */
    private boolean timedOut;

    public void showSplashAd(String fromEx, SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, AdManager2.SOURCE_CPC);
        // listener is called here without a null check, so callers must pass a non-null one.
        if (splashAdLayout == null || TextUtils.isEmpty(slotId)) {
            listener.onFailed();
            return;
        }
        String position = AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH);
        // A fromEx of "-99" is reported as a null fromEx in the show report.
        String from = TextUtils.equals(fromEx, "-99") ? null : fromEx;
        splashAdLayout.setDisplayState(2);
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(position).setSlotId(slotId));
        WeakHandler timeoutHandler = new WeakHandler();
        // Fires onFailed if neither load callback arrives within TIMEOUT_MS; both callbacks remove
        // it first.
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "cpc splash timeout");
            timedOut = true;
            listener.onFailed();
        }, TIMEOUT_MS);
        new CpcAdLoader().load(false, 0, slotId, AdConstants.AdPlot.SPLASH, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(int index, AdConstants.AdPlot plot, CpcResponse response) {
                if (timedOut) {
                    return;
                }
                // Removes the pending timeout so it cannot report failure after this success.
                timeoutHandler.removeCallbacksAndMessages(null);
                ReportUtil.reportAdResponse(new ReportInfo().setFrom("1").setType(null).setPosition(position).setSlotId(slotId)
                        .setTitle(response.iCliBundle.title));
                ADBanner adBanner = new ADBanner(splashAdLayout.getContext());
                adBanner.setAdRequest(response.adRequest);
                adBanner.setStateListener(new ICliUtils.BannerStateListener() {
                    @Override
                    public void onADShown() {
                        // The countdown starts only once the banner reports it is shown, not when
                        // the ad has merely loaded.
                        listener.onShow();
                        ReportUtil.reportAdShow(new ReportInfo().setPosition(position).setFrom("1").setSlotId(slotId)
                                .setTitle(response.iCliBundle.title).setFromEx(from));
                        startCountdown(splashAdLayout, listener);
                    }

                    @Override
                    public void onADDeliveredResult(boolean success, String message) {
                        SLog.d("AdManager", "cpc splash delivered " + success + ", " + message);
                    }

                    @Override
                    public void onADEventTriggered(int event, Bundle bundle) {
                        ReportUtil.reportAdClick(new ReportInfo().setPosition(position).setFrom("1").setSlotId(slotId)
                                .setTitle(response.iCliBundle.title));
                        // Cancels the countdown before the listener hears the click.
                        splashAdLayout.cancelCountdown();
                        listener.onClick();
                    }
                });
                // The banner is placed in the layout before UpdateView fills it with the loaded
                // content.
                splashAdLayout.setAdContent(adBanner);
                adBanner.UpdateView(response.iCliBundle);
            }

            @Override
            public void onLoadFailed(String msg) {
                if (timedOut) {
                    return;
                }
                timeoutHandler.removeCallbacksAndMessages(null);
                ReportUtil.reportAdRequestFail(new ReportInfo().setPosition(position).setFrom("1").setType(null)
                        .setSlotId(slotId).setErrorMsg(msg));
                listener.onFailed();
            }
        });
    }

    private void startCountdown(SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        // The skip view is wired only here, after the ad was shown.
        splashAdLayout.getSkipView().setOnClickListener(v -> splashAdLayout.skipCountdown());
        // The countdown length is taken from AdManager2's splash setting.
        splashAdLayout.setCountdown(AdManager2.getInstance().getSplashPlaySeconds());
        splashAdLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
            @Override
            public void onCountdownFinish() {
                listener.onFinish();
            }

            @Override
            public void onCountdownSkip() {
                listener.onSkip();
            }
        });
    }
}

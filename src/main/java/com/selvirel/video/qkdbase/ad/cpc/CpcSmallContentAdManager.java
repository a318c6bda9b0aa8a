/*
 * Binds a CPC small-video content ad from a VideoItemModel onto an AdContentLayout, wires its
 * click and close actions, and reports a show event. bindSmallContentAd validates the ad data,
 * picks the cover image and builds a MaterialAdapter. For download ads it also asks for download
 * status through a SmallContentHandler. A click goes to onDownloadClick, which may warn about
 * mobile data or ask for confirmation before performAdClick passes the view, handler and position
 * bundle to the adapter. The handler's status field is updated from adapter messages and read on
 * the click path, where STATE_UNKNOWN means no download state has arrived yet.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.MaterialAdapter;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import statistic.report.ReportUtil;

public class CpcSmallContentAdManager {

    /**
     * These codes are compared with the "status" int that the handler reads from each message.
     * STATE_UNKNOWN is also the starting value of every handler.
     */
    final static int STATE_UNKNOWN = -1; //未知

    final static int STATE_IDLE = 0; //未开始

    final static int STATE_DOWNLOADING = 1; //下载中

    final static int STATE_PAUSED = 2; //暂停

    final static int STATE_WAITING = 3; //等待

    final static int STATE_COMPLETED = 4; //下载完成

    final static int STATE_INSTALL = 5;//立即安装

    final static int STATE_OPEN = 6; //立即打开

    /**
     * Holder idiom: the instance is built the first time Holder is touched, and JVM class
     * initialisation makes that creation happen only once.
     */
    public static CpcSmallContentAdManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static CpcSmallContentAdManager INSTANCE = new CpcSmallContentAdManager();
    }

    public void bindSmallContentAd(VideoItemModel item, AdContentLayout contentLayout, String fromTag, OnContentAdActionListener adActionListener) {
        // Each failure path calls onAdFailed, if a listener is given, and returns before the
        // layout is touched.
        if (item == null || item.getAdData() == null) {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            return;
        }
        Object obj = item.getAdData();
        if (obj == null) {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            return;
        }
        if (!(obj instanceof CpcResponse)) {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            return;
        }
        CpcResponse cpcResponse = (CpcResponse) obj;
        final ICliBundle iCliBundle = cpcResponse.iCliBundle;
        if (iCliBundle == null) {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            return;
        }
        // Chooses the click behaviour on mobile data: 1 shows a toast and downloads, 2 asks for
        // confirmation, and any other value starts the download directly.
        int contentSlotType = AbTestManager.getInstance().getMobileDataDownloadMode();
        int dataMode;
        String imgUrl = null;
        // When DataContent is 4, the image URL comes later from the first element of the adapter's
        // getBmpUrlList result. If that command fails, imgUrl stays null. Otherwise the first
        // entry of bmpurlarr is used.
        if (iCliBundle.DataContent == 4) {
            dataMode = 2;
        } else {
            dataMode = 1;
            imgUrl = iCliBundle.bmpurlarr[0];
        }
        MaterialAdapter adapter = null;
        // Any Throwable here is swallowed, so adapter may still be null. Each later adapter use
        // checks for null first.
        try {
            adapter = new MaterialAdapter(iCliBundle);
            adapter.onShowedReport();
            Object object = adapter.evaluateCommand("getBmpUrlList");
            if (dataMode == 2 && object != null && object instanceof List) {
                imgUrl = (String) ((List) object).get(0);
            }
        } catch (Throwable ignored) {

        }
        // Each bind creates a new handler, so status is per layout binding and starts at
        // STATE_UNKNOWN.
        SmallContentHandler contentHandler = new SmallContentHandler(contentLayout);
        boolean isDownload = false;
        boolean installApp = false;
        // interaction_type 2 marks a download ad. The label becomes "open app" if the package in
        // appInfo is installed, otherwise "download now".
        if (iCliBundle.tbundle.getInt("interaction_type") == 2) {
            Bundle bundle = iCliBundle.tbundle.getBundle("appInfo");
            if (bundle != null) {
                installApp = CpcAdUtil.isAppInstalled(bundle.getString("apppackage"));
            }
            if (installApp) {
                contentLayout.setDetailText("打开应用");
            } else {
                contentLayout.setDetailText("立即下载");
            }
            try {
                Bundle statusBundle = new Bundle();
                statusBundle.putInt("position", item.getAdListPosition());
                statusBundle.putInt("performSendMessage", 0);
                if (adapter != null) {
                    // The layout, this handler and the position bundle are passed to
                    // getDownloadStatus. The handler's handleMessage updates the label and status
                    // from what comes back.
                    adapter.evaluateCommand("getDownloadStatus", null, new Object[]{contentLayout, contentHandler, statusBundle});
                }
            } catch (Throwable ignored) {
            }
            isDownload = true;
        } else {
            contentLayout.setDetailText("查看详情");
        }
        contentLayout.setCoverImgWidthHeight(iCliBundle.img_height, iCliBundle.img_width);
        contentLayout.setTitleText(iCliBundle.title);
        contentLayout.setCoverImg(imgUrl);
        AdUtil.bindWatchView(contentLayout.getWatchView(), item.getId(), iCliBundle.title);
        Bundle args = new Bundle();
        args.putInt("position", item.getAdListPosition());
        // These final copies exist because lambdas need effectively final locals, and adapter,
        // isDownload and installApp are reassigned above.
        final MaterialAdapter finalAdapter = adapter;
        final CpcSmallContentAdManager.SmallContentHandler finalHandler = contentHandler;
        final boolean finalIsDownload = isDownload;
        final boolean finalInstallApp = installApp;
        contentLayout.setOnClickListener(view -> onDownloadClick(finalIsDownload, finalHandler, contentSlotType, finalAdapter, args, finalInstallApp, item, iCliBundle, view));

        // For the show report, download is "0" for download ads and "1" otherwise, and position is
        // fixed at "8".
        ReportUtil.reportAdShow(new ReportInfo()
                .setFrom("1")
                .setType("3")
                .setImg(imgUrl)
                .setUrl(iCliBundle != null ? iCliBundle.onClickURL : null)
                .setDownload(isDownload ? "0" : "1")
                .setPosition("8")
                .setSlotId(cpcResponse.adSlotId)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setFromEx(null)
                .setTitle(iCliBundle.title));

        View closeView = contentLayout.getCloseView();
        if (closeView != null) {
            // Closing only tells the listener. Removing the view is left to the listener.
            closeView.setOnClickListener(view -> {
                if (adActionListener != null) {
                    adActionListener.onAdClose();
                }
            });
        }
    }

    /**
     * Chooses how to start the click, then always sends a click report. In the dialog branch, that
     * report goes out before the user has confirmed.
     */
    final void onDownloadClick(boolean isDownload, SmallContentHandler contentHandler, int contentSlotType, MaterialAdapter adapter, Bundle args, boolean installApp, VideoItemModel item, ICliBundle iCliBundle, View view) {
        if (isDownload) {
            // 尚未开始下载且当前使用手机流量
            if (contentHandler.status == STATE_UNKNOWN && NetworkUtil.isMobileNetwork(ContextUtil.getContext())) {
                if (contentSlotType == 1) { //自动下载
                    ToastUtil.show("您当前正在使用手机流量下载~");
                    performAdClick(isDownload, adapter, view, contentHandler, args);
                } else if (contentSlotType == 2) {//弹窗确认下载
                    // performAdClick runs only from the confirm callback, so cancelling the dialog
                    // starts nothing.
                    showConfirmDialog(view.getContext(), "您当前正在使用手机流量，是否继续下载？", confirmDialog -> {
                        if (!installApp) {
                            ToastUtil.show("已开始下载");
                        }
                        performAdClick(isDownload, adapter, view, contentHandler, args);
                    });
                } else {
                    if (!installApp) {
                        ToastUtil.show("已开始下载");
                    }
                    performAdClick(isDownload, adapter, view, contentHandler, args);
                }
            } else {
                if (isDownload && !installApp) {
                    // Apps that are already installed get no toast. Otherwise the toast text
                    // depends on whether any network is available.
                    ToastUtil.show(NetworkUtil.isNetworkAvailable(ContextUtil.getContext()) ? "已开始下载" : "网络异常请检查网络");
                }
                performAdClick(isDownload, adapter, view, contentHandler, args);
            }
        } else {
            performAdClick(isDownload, adapter, view, contentHandler, args);
        }
        String download = isDownload ? "0" : "1";
        ReportUtil.reportAdClick(new ReportInfo()
                .setFrom("1")
                .setType("3")
                .setDownload(download)
                .setPosition("8")
                .setClickPosition("2")
                .setSlotId(item.getAdSlotId())
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setTitle(iCliBundle != null ? iCliBundle.title : null));
    }

    /**
     * Download ads pass the handler and args so progress can flow back into SmallContentHandler.
     * Other ads use the plain click. Exceptions are swallowed.
     */
    private void performAdClick(boolean isDownload, MaterialAdapter adapter, View view, Handler handler, Bundle args) {
        try {
            if (isDownload) {
                if (adapter != null) {
                    adapter.doClick(view, handler, args);
                }
            } else {
                if (adapter != null) {
                    adapter.doClick(view);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The caller's listener runs before the dialog is dismissed. No cancel listener is set, so
     * "取消" just closes the dialog.
     */
    private void showConfirmDialog(Context context, String content, SweetAlertDialog.OnSweetClickListener confirmClickListener) {
        SweetAlertDialog confirmDialog = new SweetAlertDialog(context);
        confirmDialog.setTitleText(content);
        confirmDialog.setConfirmText("继续下载");
        confirmDialog.setConfirmClickListener(confirmDlg -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(confirmDlg);
            }
            confirmDialog.dismiss();
        });
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

    static class SmallContentHandler extends Handler {

        /**
         * Package-private so onDownloadClick can read it to tell whether a download has already
         * begun.
         */
        int status = STATE_UNKNOWN;
        /**
         * Held weakly so a pending message does not keep a recycled or detached layout alive.
         */
        WeakReference<AdContentLayout> layoutRef;
        private SmallContentHandler(AdContentLayout contentLayout) {
            layoutRef = new WeakReference<>(contentLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the position and arg2 the progress. Message.getData never returns null,
            // so a missing "status" key reads as 0 (STATE_IDLE).
            int progress = msg.arg2;
            int position = msg.arg1;
            AdContentLayout contentLayout;
            Bundle data = msg.getData();
            int state = -1;
            if (data != null) {
                state = data.getInt("status");
            }
            if (AdConstants.isDebug) {
                Log.d("cpcDownload", "small content position = " + position + ", progress = " + progress);
            }
            // Out-of-range progress drops the message without changing status.
            if (progress < 0 || progress > 100) {
                return;
            }
            if (layoutRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }
            contentLayout = layoutRef.get();
            if (contentLayout == null) {
                Log.d("cpcDownload", "contentLayout == null ");
                return;
            }
            // This sets a baseline label from progress. The switch below may replace it.
            if (progress == 0) {
                contentLayout.setDetailText("立即下载");
            } else {
                contentLayout.setDetailText("下载中" + progress + "%");
            }
            // status is stored before the switch, and the default branch may overwrite it.
            status = state;
            switch (status) {
                case STATE_DOWNLOADING: //下载中
                    contentLayout.setDetailText("下载中" + progress + "%");
                    break;
                case STATE_PAUSED: //暂停
                    contentLayout.setDetailText("继续下载");
                    break;
                case STATE_COMPLETED: //下载完成
                    // Completed keeps the baseline label set above, for example "下载中100%".
                    break;
                case STATE_INSTALL: //立即安装
                    contentLayout.setDetailText("立即安装");
                    break;
                case STATE_OPEN: //立即打开
                    contentLayout.setDetailText("打开应用");
                    break;
                // This covers idle, waiting and unknown codes. For example, state 0 with progress
                // 40 sets status to downloading and shows "下载中40%". With progress 0, status resets
                // to -1 under the "立即下载" label, so the next click again gets the mobile-data
                // check.
                default:
                    if (progress > 0 && progress <= 100) {
                        status = STATE_DOWNLOADING;
                        contentLayout.setDetailText("下载中" + progress + "%");
                    } else {
                        status = -1;
                    }
                    break;
            }
        }
    }
}

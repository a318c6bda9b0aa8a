/*
 * Shows the update dialog for a newer version, downloads the package to a temporary file in the
 * update directory, then renames it and hands it to the installer. The dialog's button shows
 * download progress as it runs. The instance registers on the default EventBus at construction:
 * network changes mark a running download as interrupted, and each version-check event deletes
 * stored packages for the installed or older versions. The dialog, the download callbacks and the
 * bus handlers all share downloading, interrupted, ignored, dialog and updateView. The view passed
 * to checkUpdate is told when the dialog closes and how a download ended.
 */
package com.selvirel.video.qkdbase.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用内升级: 弹出升级框, 下载安装包并打开安装; 强制升级时升级框不可关闭
 */
public class UpdateApkManger {

    private static final String APK_PREFIX = "qkd_update_";

    /**
     * The activity and view are held weakly so a manager that outlives its page doesn't keep them
     * alive. Later callbacks skip the view once it is gone.
     */
    private final WeakReference<Activity> activityRef;
    private WeakReference<IVersionCheckView> viewRef = new WeakReference<>(null);
    private Dialog dialog;
    private TextView updateView;
    /**
     * Set only by the ignore button and reset by each showDialog, so the dismiss listener can tell
     * an ignore apart from any other close.
     */
    private boolean ignored;
    /**
     * True from the start of a download until success or failure. While true it blocks a second
     * download and the cleanup in onVersionEvent.
     */
    private boolean downloading;
    private boolean interrupted;

    private UpdateApkManger(Activity activity) {
        activityRef = new WeakReference<>(activity);
        EventBus.getDefault().register(this);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public UpdateApkManger build() {
            return new UpdateApkManger(activity);
        }
    }

    /** 服务端版本比已安装的新时弹出升级框, 否则直接按升级框关闭处理 */
    public void checkUpdate(VersionCheckBody body, IVersionCheckView view) {
        Activity activity = activityRef.get();
        // The view is replaced before the activity check, so it changes even when no dialog is
        // shown.
        viewRef = new WeakReference<>(view);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // No dialog appears when the server version isn't newer or no url is given. For example,
        // server 118 with 118 installed calls onUpdateDialogDismiss(false) at once.
        if (body.getVersion() <= AppUtil.getVersionCode() || TextUtils.isEmpty(body.getUrl())) {
            view.onUpdateDialogDismiss(false);
            return;
        }
        showDialog(activity, body);
    }

    private void showDialog(Activity activity, VersionCheckBody body) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_start_alert, null);
        // A missing version name formats the title with an empty string.
        String name = TextUtils.isEmpty(body.getVersionName()) ? "" : body.getVersionName();
        ((TextView) layout.findViewById(R.id.tv_start_alert_title)).setText(activity.getString(R.string.start_update_title, name));
        ((TextView) layout.findViewById(R.id.tv_start_alert_message)).setText(TextUtils.isEmpty(body.getContent())
                ? activity.getString(R.string.start_update_default) : body.getContent());
        updateView = layout.findViewById(R.id.tv_start_alert_confirm);
        updateView.setText(R.string.start_update_now);
        // The lambda captures body, so the button always acts on the version this dialog was built
        // for.
        updateView.setOnClickListener(v -> onUpdateClick(body));
        TextView ignoreView = layout.findViewById(R.id.tv_start_alert_cancel);
        // Forced updates hide the ignore button, and below they make the dialog non-cancelable,
        // leaving the update button as the only way out.
        if (body.isForceUpdate()) {
            ignoreView.setVisibility(View.GONE);
        } else {
            ignoreView.setText(R.string.start_update_ignore);
            ignoreView.setOnClickListener(v -> {
                ignoreVersion(body);
                // dismiss triggers the dismiss listener, which then reports ignored as true.
                dialog.dismiss();
            });
        }
        ignored = false;
        dialog = new Dialog(activity, R.style.DialogTransparent);
        dialog.setContentView(layout);
        dialog.setCancelable(!body.isForceUpdate());
        // The listener clears dialog and updateView, so later progress text and onUpdateClick's
        // dismiss don't touch a closed dialog. It then reports to whichever view is current.
        dialog.setOnDismissListener(d -> {
            dialog = null;
            updateView = null;
            IVersionCheckView view = viewRef.get();
            if (view != null) {
                view.onUpdateDialogDismiss(ignored);
            }
        });
        DialogManager.showDialog(activity, dialog);
    }

    /** 忽略此版本: 灰度版本记版本号, 正式版本记运营批次 */
    private void ignoreVersion(VersionCheckBody body) {
        ignored = true;
        if (body.isVersionGray()) {
            // Gray builds store the ignored version code and other builds store the operate count,
            // each under its own key.
            SpUtil.put("key_version_ignore_gray", body.getVersion());
        } else {
            SpUtil.put("key_version_ignore_operate", body.getOperateCountLong());
        }
    }

    private void onUpdateClick(VersionCheckBody body) {
        // The clicked version is recorded first, even if the install or download then fails.
        SpUtil.put("key_version_user_clicked", body.getVersion());
        // The name is the directory string followed directly by the prefix, version and extension.
        // For example, version 120 becomes the directory string plus qkd_update_120.apk.
        File apk = new File(UpdateUtil.getExternalDir(ContextUtil.getContext()) + APK_PREFIX + body.getVersion() + ".apk");
        // A package already downloaded for this version is installed without downloading it again.
        if (apk.exists()) {
            UpdateUtil.installApk(apk);
        } else {
            download(body.getUrl(), apk);
            if (!body.isForceUpdate()) {
                ToastUtil.show(R.string.start_update_background);
            }
        }
        // Forced updates keep the dialog open, so the button can show progress and be pressed
        // again after a failure.
        if (!body.isForceUpdate() && dialog != null) {
            dialog.dismiss();
        }
    }

    private void download(String url, final File apk) {
        // A click during a download starts nothing new, but onUpdateClick still shows its toast
        // and dismisses the dialog.
        if (downloading) {
            return;
        }
        downloading = true;
        interrupted = false;
        // The download writes to a temporary name and is renamed on success, so a file with the
        // .apk name exists only when complete; the exists() check in onUpdateClick relies on this.
        final String tmpPath = apk.getPath() + ".qkddownload";
        FiDu.getInstance().download(url, tmpPath, new FiDuCallback() {
            @Override
            public void onSuccess(Response response) {
                downloading = false;
                // The button label is restored before the install starts.
                showUpdateText(R.string.start_update_now, 0);
                if (UpdateUtil.renameFile(tmpPath, apk.getPath())) {
                    UpdateUtil.installApk(apk);
                } else {
                    // A failed rename is handled exactly like a download failure: the temporary
                    // file is deleted and the view is told.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                downloading = false;
                // The partial temporary file is removed, so the next attempt starts from nothing.
                UpdateUtil.deleteFile(tmpPath);
                showUpdateText(R.string.start_update_now, 0);
                IVersionCheckView view = viewRef.get();
                if (view != null) {
                    // interrupted is true only if onNetWorkChangeEvent saw the network go away
                    // during this download; otherwise the failure is reported as a plain one.
                    if (interrupted) {
                        view.onDownloadInterrupted();
                    } else {
                        view.onDownloadFailed();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Negative progress values leave the label unchanged.
                if (progress >= 0) {
                    showUpdateText(R.string.start_update_progress, progress);
                }
            }
        });
    }

    private void showUpdateText(int resId, int progress) {
        if (updateView != null) {
            // Android formatting ignores unused arguments, so strings without a placeholder, such
            // as start_update_now, are unaffected by the 0 passed with them.
            updateView.setText(updateView.getContext().getString(resId, progress));
        }
    }

    /** 下载中断网: 下载失败按"中断"通知 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Only a loss of network while downloading counts. download clears the flag whenever a new
        // download starts.
        if (downloading && !NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
            interrupted = true;
        }
    }

    /** 版本检查后删除已安装版本及更早版本的安装包 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionEvent(ConfigEvent event) {
        // Cleanup is skipped while a download runs.
        if (event.type != IVersionCheckPresenter.CONFIG_TYPE_VERSION || downloading) {
            return;
        }
        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as an empty list.
        File[] files = new File(UpdateUtil.getExternalDir(ContextUtil.getContext())).listFiles();
        int installed = AppUtil.getVersionCode();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(APK_PREFIX) && name.endsWith(".apk")
                    && NumberUtil.parseInt(name.substring(APK_PREFIX.length(), name.length() - 4), 0) <= installed) {
                file.delete();
            }
        }
    }
}

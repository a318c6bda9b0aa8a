/*
 * Keeps a downloaded launch image on disk and shows it on later starts. updateStartupImage
 * downloads when no config is saved, when the file is missing, or when the startup picture URL
 * differs from the saved one. The download goes to a temporary path and is moved to the image path
 * only on success. showStartupImage reads the file through a URI into an ImageView and reports
 * success or failure. The cache directory is resolved on first use and kept in the singleton, so
 * the permissions held at that moment decide between external and internal storage.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.config.model.IconConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.weiqi.slog.SLog;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

import statistic.report.ReportUtil;

public class SplashImgManager {

    public static final String TAG = "SplashImg";
    private static final String LAUNCHER_IMG_CONFIG_KEY = "key_launcher_img_config";
    private String cacheDir;

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * lazily and without locking.
     */
    private static class Holder {
        private static final SplashImgManager INSTANCE = new SplashImgManager();
    }

    public static SplashImgManager getInstance() {
        return Holder.INSTANCE;
    }

    public void updateStartupImage(IconConfig iconConfig) {
        if (iconConfig == null || TextUtils.isEmpty(iconConfig.getStartupPic())) {
            return;
        }
        String config = SpUtil.getData(LAUNCHER_IMG_CONFIG_KEY, "");
        // When nothing is saved or the file is gone, the new config is saved before the download
        // starts. A failed download therefore leaves a saved config with no file, and the next
        // call sees the missing file and downloads again.
        if (TextUtils.isEmpty(config) || !hasCachedImage()) {
            SLog.d(TAG, "LauncherImg is changed ~ download~~");
//            update
            SpUtil.putData(LAUNCHER_IMG_CONFIG_KEY, JsonUtil.toJson(iconConfig));
//            下载
            downloadStartupImage(iconConfig);
            return;
        }

        // If parsing yields null, the URL comparison is skipped and the image is downloaded.
        IconConfig old = JsonUtil.fromJson(config, IconConfig.class);
        if (old != null) {
            if (TextUtils.equals(iconConfig.getStartupPic(), old.getStartupPic())) {
//                url未变化 不更新不下载
                SLog.d(TAG, "LauncherImg is not changed ~ jump~~");
                return ;
            }
        }
        SLog.d(TAG, "LauncherImg is changed ~ download~~");
//        下载
        downloadStartupImage(iconConfig);
    }

    public boolean showStartupImage(ImageView imageView) {
        // No image is shown on the first start; the flag reads true when absent.
        boolean isFirstStart = SpUtil.getData("key_is_first_start", true);
        SLog.d(TAG, "isFirstStart = " + isFirstStart);
        if (isFirstStart) {
            return false;
        }
        // Reads a separate icon config key, not the one updateStartupImage writes, and needs a
        // startup image set there.
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (iconConfigModel == null || TextUtils.isEmpty(iconConfigModel.getStartupImg())) {
            return false;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            resolveCacheDir();
        }
        String imgPath = getLauncherImgPath();
        if (TextUtils.isEmpty(imgPath)) {
            SLog.d(TAG, "downLoadPath is null  ");
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            SLog.d(TAG, "file is null  ");
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }
        Uri contentUri = null;
        // From Android N the file goes through the provider whose authority is the package name
        // plus ".updateApkProvider"; older versions read it through a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = UpdateApkProvider
                    .getUriForFile(ContextUtil.getContext(), ContextUtil.getContext().getPackageName() + ".updateApkProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        if (contentUri == null) {
            SLog.d(TAG, "contentUri is null  ");
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }
        // Catching Throwable also covers errors such as running out of memory while decoding, so
        // any failure returns false.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(ContextUtil.getContext().getContentResolver(), contentUri);
            imageView.setImageBitmap(bitmap);
            // Reports action "0" on success and "1" on every failure branch.
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("0"));
            SLog.d(TAG, "set SplashImg success");
            return true;
        } catch (Throwable e) {
            SLog.d(TAG, "getBitmap failed~   " + e.getMessage());
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasCachedImage() {
        if (TextUtils.isEmpty(cacheDir)) {
            resolveCacheDir();
        }
        String imgPath = getLauncherImgPath();
        if (TextUtils.isEmpty(imgPath)) {
            SLog.d(TAG, "check ~imgPath is null  ");
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            SLog.d(TAG, "check ~file is null  ");
            return false;
        }
        return true;
    }

    private void downloadStartupImage(final IconConfig iconConfig) {
        if (TextUtils.isEmpty(cacheDir)) {
            resolveCacheDir();
        }
        final String downloadPath = getDownloadPath();
        UpdateUtil.deleteFile(downloadPath);
        FiDu.getInstance().download(iconConfig.getStartupPic(), downloadPath, new FiDuCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Failure only logs, so the existing launch image path is left as it was.
                SLog.d(TAG, "onDownloadLauncherImg--Failed");
            }

            @Override
            public void onSuccess(Response response) {
                // This move to the launch image path happens only on success, and the config is
                // saved only after it.
                UpdateUtil.renameFile(downloadPath, getLauncherImgPath());
//                update
                SpUtil.putData(LAUNCHER_IMG_CONFIG_KEY, JsonUtil.toJson(iconConfig));
                SLog.d(TAG, "onDownloadLauncherImg--Success");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private String getDownloadPath() {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        // Both paths are built by plain concatenation, so cacheDir must end with a separator; the
        // getters return null when no directory was resolved.
        return cacheDir + "downloadImg.qkddownload";
    }

    private String getLauncherImgPath() {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        return cacheDir + "launcherImg.qkd";
    }

    private void resolveCacheDir() {
        // From Android M the external cache is used only when both storage permissions are
        // granted; otherwise the internal cache is used. Below M the external cache is chosen
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cacheDir = UpdateUtil.getExternalCacheDir(ContextUtil.getContext());
            } else {
                cacheDir = UpdateUtil.getInternalCacheDir(ContextUtil.getContext());
            }
        } else {
            cacheDir = UpdateUtil.getExternalCacheDir(ContextUtil.getContext());
        }
    }
}

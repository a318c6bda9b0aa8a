/*
 * Resolves the app's download directories as absolute paths ending in a separator, creating them
 * along the way, and adds helpers that delete or rename downloaded files and hand an apk to the
 * system installer. External directories fall back to internal ones when external storage gives
 * null, while internal ones have no fallback.
 */
package com.selvirel.video.qkdbase.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;

import java.io.File;

/**
 * 下载目录、文件操作和安装包安装; 目录以 "/" 结尾
 */
public class UpdateUtil {

    public static String getExternalDir(Context context) {
        return dirPath(context.getExternalFilesDir(null), context.getFilesDir());
    }

    public static String getInternalDir(Context context) {
        return dirPath(context.getFilesDir(), null);
    }

    public static String getExternalCacheDir(Context context) {
        return dirPath(context.getExternalCacheDir(), context.getCacheDir());
    }

    public static String getInternalCacheDir(Context context) {
        return dirPath(context.getCacheDir(), null);
    }

    /**
     * Uses fallback when dir is null and returns null only when both are null. mkdirs runs on
     * every call so the returned path exists to write into. For example, a files dir at
     * /data/x/files yields "/data/x/files/".
     */
    private static String dirPath(File dir, File fallback) {
        if (dir == null) {
            dir = fallback;
        }
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false for an empty path, a file that does not exist, or a delete that fails.
        return file.exists() && file.delete();
    }

    public static boolean renameFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File target = new File(to);
        // Clears any file at the target before renaming. The delete's result is ignored, and only
        // renameTo's result is returned.
        target.delete();
        return new File(from).renameTo(target);
    }

    /** 打开系统安装界面安装 apk */
    public static void installApk(File apk) {
        Context context = ContextUtil.getContext();
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = UpdateApkProvider.getUriForFile(context, context.getPackageName() + ".updateApkProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires NEW_TASK, and this
        // flag covers that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

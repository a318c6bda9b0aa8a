package com.selvirel.video.qkdbase.update.provider;

import android.support.v4.content.FileProvider;

/**
 * 下载文件(升级安装包、启动图)的 content:// 地址, authority 为 包名 + ".updateApkProvider"
 */
public class UpdateApkProvider extends FileProvider {
}

/*
 * Hosts a splash ad layout in a dialog styled by R.style.SplashDialog, and setSplashLayout
 * stretches that layout to fill the dialog.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;

/**
 * 全屏显示开屏广告的对话框，返回键不关闭
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Activity activity) {
        super(activity, R.style.SplashDialog);
        // With this set, neither the back key nor an outside touch closes the dialog, so only an
        // explicit dismiss does.
        setCancelable(false);
    }

    public void setSplashLayout(SplashAdLayout splashLayout) {
        setContentView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

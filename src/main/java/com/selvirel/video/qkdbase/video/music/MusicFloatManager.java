/*
 * Eagerly created singleton that holds at most one overlay view in the application's
 * WindowManager; show adds it, hide removes it, and a non-null floatView means it is shown.
 */
package com.selvirel.video.qkdbase.video.music;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * 音乐模式的悬浮窗: 音乐类视频退到后台继续播放时显示, 可关闭
 */
public class MusicFloatManager {

    private static final MusicFloatManager instance = new MusicFloatManager();

    private WindowManager windowManager;
    private View floatView;

    public static MusicFloatManager getInstance() {
        return instance;
    }

    /** Shows the float window; false when the app may not draw over other apps. */
    public boolean show(Context context, String title, final Runnable onClose) {
        // Already showing gives true without changing the title or the close action.
        if (floatView != null) {
            return true;
        }
        // The application context keeps the window from depending on the page's activity.
        Context app = context.getApplicationContext();
        // From API 23 drawing over other apps needs the overlay permission.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(app)) {
            return false;
        }
        floatView = LayoutInflater.from(app).inflate(R.layout.layout_music_float, null);
        ((TextView) floatView.findViewById(R.id.tv_music_float_title)).setText(title);
        // Close hides the window first, then runs onClose, e.g. pausing the player.
        floatView.findViewById(R.id.tv_music_float_close).setOnClickListener(v -> {
            hide();
            onClose.run();
        });
        // Wraps its content; the overlay type is used from API 26 and TYPE_PHONE before, and the
        // window is not focusable, so key input stays with whatever is below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(floatView, params);
        return true;
    }

    public void hide() {
        if (floatView != null) {
            // Removed synchronously, so a show right after it adds a new view.
            windowManager.removeViewImmediate(floatView);
            floatView = null;
        }
    }

    public boolean isShowing() {
        return floatView != null;
    }
}

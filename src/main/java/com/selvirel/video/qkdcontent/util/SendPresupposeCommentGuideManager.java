package com.selvirel.video.qkdcontent.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvirel.util.SpUtil;

/**
 * The bubble, shown once ever, over the quick-comment button that tells what it does.
 */
public class SendPresupposeCommentGuideManager {

    private static final String KEY_SHOWN = "key_presuppose_comment_guide_shown";
    private static final long SHOW_MS = 5000;
    private static final SendPresupposeCommentGuideManager INSTANCE = new SendPresupposeCommentGuideManager();

    private boolean shown;
    private PopupWindow guide;

    public static SendPresupposeCommentGuideManager getInstance() {
        return INSTANCE;
    }

    /** Reads whether the guide has been shown. */
    public void init() {
        shown = SpUtil.getBoolean(KEY_SHOWN);
    }

    public boolean canShowGuide() {
        return !shown;
    }

    /** Shows {@code content} above {@code anchor} for a few seconds (or until tapped), and never again. */
    public void showGuide(Activity activity, View anchor, View content) {
        // The anchor needs a window token, that is, must be attached, before a popup can show on
        // it.
        if (shown || activity == null || activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        // Saved before showing, so the bubble never comes back however it is closed.
        shown = true;
        SpUtil.put(KEY_SHOWN, Boolean.TRUE);
        // Measured beforehand because the offsets below need its size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        guide = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guide.setOutsideTouchable(true);
        content.setOnClickListener(v -> dismissGuide());
        // Centers over the anchor and lifts above it: anchor 100x40 and content 60x30 give x 20
        // and y -70, so the bubble's bottom meets the anchor's top.
        guide.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                -(anchor.getHeight() + content.getMeasuredHeight()));
        // Closes after SHOW_MS; dismissGuide does nothing if it is already closed.
        anchor.postDelayed(this::dismissGuide, SHOW_MS);
    }

    public void dismissGuide() {
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }
        guide = null;
    }
}

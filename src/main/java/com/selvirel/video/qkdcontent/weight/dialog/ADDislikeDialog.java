/*
 * Single-action dialog for an ad: tapping its option notifies the listener, if one is set, and
 * then closes the dialog.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selvirel.video.qkdcontent.R;

/**
 * "Not interested" in an ad: one tap hides it.
 */
public class ADDislikeDialog extends Dialog {

    public interface OnADDislikeClickListener {
        void onClick(View v);
    }

    private OnADDislikeClickListener listener;

    public ADDislikeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_ad_dislike);
        // The listener runs before dismiss, and the dialog also closes when no listener is set.
        findViewById(R.id.tv_ad_dislike).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public void setOnDislikeClickListener(OnADDislikeClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds a dialog with no title from a layout. Cancel is wired to dismiss, and confirm to the set
 * listener or else dismiss. Chained setters return this for each text and for the confirm
 * listener.
 */
package com.selvirel.video.qkdbase.widget.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * A plain alert: title, optional content, optional cancel button and a confirm button. Without a confirm
 * listener the confirm button closes the dialog; with one, the listener decides.
 */
public class SweetAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget2_sweet_alert_dialog);
        titleView = findViewById(R.id.widget2_sweet_title);
        contentView = findViewById(R.id.widget2_sweet_content);
        cancelView = findViewById(R.id.widget2_sweet_cancel);
        confirmView = findViewById(R.id.widget2_sweet_confirm);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                // The dialog stays open here; the listener has to dismiss it if it should close.
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        // Only null hides the view; an empty string keeps it visible but blank.
        contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelView.setText(text);
        // The same null rule applies to cancel, whose button keeps the dismiss set in the
        // constructor.
        cancelView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }
}

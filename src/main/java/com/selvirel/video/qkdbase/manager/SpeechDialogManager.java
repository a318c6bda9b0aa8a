package com.selvirel.video.qkdbase.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * The overlay shown while a voice comment is recorded: the loudness and what releasing the finger will do.
 */
public class SpeechDialogManager {

    private final Context context;
    private Dialog dialog;
    private ProgressBar levelView;
    private TextView tipView;

    public SpeechDialogManager(Context context) {
        this.context = context;
    }

    /** Shows the overlay. */
    public void showRecordingDialog() {
        // A second call while the dialog is showing keeps the existing dialog and its views.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A new Dialog is built each time because dismissDialog drops the old one.
        dialog = new Dialog(context, R.style.DialogTransparent);
        dialog.setContentView(R.layout.dialog_speech);
        levelView = dialog.findViewById(R.id.pb_speech_level);
        tipView = dialog.findViewById(R.id.tv_speech_tip);
        dialog.show();
    }

    /** Recording. */
    public void recording() {
        show(true, R.string.speech_tip_recording);
    }

    /** The finger left the button: releasing it cancels. */
    public void wantToCancel() {
        show(false, R.string.speech_tip_cancel);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is cleared so that later updates are ignored until the next show.
        dialog = null;
    }

    /** Uploading the recording. */
    public void uploading() {
        show(false, R.string.speech_tip_uploading);
    }

    /** The loudness (of 5) and the tip to show. */
    public void updateVoiceLevel(int level, String tip) {
        // Updates before show or after dismiss are ignored, since levelView is set only with the
        // dialog.
        if (dialog != null) {
            levelView.setProgress(level);
            tipView.setText(tip);
        }
    }

    private void show(boolean recording, int tip) {
        if (dialog != null) {
            // INVISIBLE keeps the level bar's space, so the tip does not move when the bar hides.
            levelView.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
            tipView.setText(tip);
        }
    }
}

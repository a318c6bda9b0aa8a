package com.selvirel.video.qkdbase.comment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.SpeechButton;

/**
 * The comment input at the bottom of the screen: a text comment, or (when speech is enabled) a voice comment
 * recorded with the hold-to-talk button. Its listener sends what was written or recorded.
 */
public class CommentDialog extends Dialog implements SpeechButton.OnSpeechResultListener {

    /** Sends a comment: text (type 0) or voice (type 1, its seconds and uploaded url). */
    public interface OnSendClickListener {
        void onSendClick(String content, int type, int voiceSeconds, String voiceUrl);

        /** The video should be muted while a voice comment is recorded. */
        void onMuteChanged(boolean mute);
    }

    /** Asks for the microphone and storage before a voice comment is recorded. */
    public interface OnSpeechPermissionListener {
        void requestPermissions(PermissionManager.OnPermissionListener listener);
    }

    private final EditText input;
    private final View inputLayout;
    private final View speechSwitch;
    private final SpeechButton speechButton;
    private OnSendClickListener sendClickListener;
    private OnSpeechPermissionListener speechPermissionListener;

    public CommentDialog(Context context, boolean speechEnabled) {
        super(context, R.style.DialogTransparent);
        setContentView(R.layout.dialog_comment_input);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window resizes above the soft keyboard so the input stays in sight.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        input = findViewById(R.id.et_comment_input);
        inputLayout = findViewById(R.id.ll_comment_input);
        speechSwitch = findViewById(R.id.iv_comment_speech);
        speechButton = findViewById(R.id.sb_comment_speech);
        // Without speech the switch is hidden and voice comments cannot start.
        speechSwitch.setVisibility(speechEnabled ? View.VISIBLE : View.GONE);
        speechSwitch.setOnClickListener(v -> showSpeech());
        speechButton.setSpeechListener(this);
        findViewById(R.id.tv_comment_send).setOnClickListener(v -> send());
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.sendClickListener = listener;
    }

    public void setOnSpeechPermissionListener(OnSpeechPermissionListener listener) {
        this.speechPermissionListener = listener;
    }

    /** The page the input is on, as login and reports name it. */
    public void setFrom(String from) {
        speechButton.setFrom(from);
    }

    /** The hint of the input, such as who a reply answers; null for the plain one. */
    public void setReplyHint(String hint) {
        input.setHint(TextUtils.isEmpty(hint) ? getContext().getString(R.string.comment_input_hint) : hint);
    }

    /** Shows the input, with the hold-to-talk button at once when {@code speech}. */
    public void show(boolean speech) {
        // Dialog.show() runs first, so the speech button appears in a visible dialog; isCanSpeech
        // requires that.
        show();
        if (speech) {
            showSpeech();
        } else {
            speechHidden();
        }
    }

    /** Shows the input again as it was left. */
    public void showAgain() {
        show();
    }

    /** Forgets what was written (another video is shown). */
    public void reset() {
        input.setText("");
        speechHidden();
    }

    /** Lets go of the listeners when the screen goes away. */
    public void release() {
        sendClickListener = null;
        speechPermissionListener = null;
        // So the speech button no longer calls into this dialog.
        speechButton.setSpeechListener(null);
    }

    private void send() {
        // Trimmed, so whitespace-only text counts as empty: the tip shows and the dialog stays
        // open.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getContext().getString(R.string.comment_empty_tip));
            return;
        }
        if (sendClickListener != null) {
            sendClickListener.onSendClick(content, 0, 0, null);
        }
        // Cleared only after a send, so dismissing without sending keeps the draft for showAgain.
        input.setText("");
        dismiss();
    }

    private void showSpeech() {
        // With no permission listener there is no way to ask, so the tap does nothing.
        if (speechPermissionListener == null) {
            return;
        }
        speechPermissionListener.requestPermissions(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                // The text input hides only once permissions are granted. On denial the text input
                // stays.
                speechButton.setHasRecordPromission(true);
                speechButton.show();
                inputLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDenied() {
                PermissionManager.showRecordDeniedDialog(getOwnerActivity());
            }
        });
    }

    @Override
    public void speechHidden() {
        // Back to text mode, with keyboard focus on the input.
        speechButton.hidden();
        inputLayout.setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    @Override
    public void speechResult(int seconds, String voiceUrl) {
        if (sendClickListener != null) {
            // Voice comments carry no text: content is null and type is 1.
            sendClickListener.onSendClick(null, 1, seconds, voiceUrl);
        }
        dismiss();
    }

    @Override
    public void muteVideo(boolean mute) {
        if (sendClickListener != null) {
            sendClickListener.onMuteChanged(mute);
        }
    }

    @Override
    public boolean isCanSpeech() {
        // Recording is allowed only while this dialog is showing.
        return isShowing();
    }
}

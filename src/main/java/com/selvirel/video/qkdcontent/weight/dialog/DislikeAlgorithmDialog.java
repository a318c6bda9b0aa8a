/*
 * Dialog that collects ticked reasons for not wanting a feed item, sends them to the server and
 * reports them at once. It then waits for the matching SocialEvent on EventBus. Success shows a
 * toast, calls the listener and closes the dialog; failure shows the server message and keeps the
 * dialog open for another try. EventBus registration lasts from onStart to onStop only.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdcontent.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * "Not interested" in a feed item: the user ticks reasons, the server gets the feedback, and on its success the
 * listener removes the item.
 */
public class DislikeAlgorithmDialog extends Dialog {

    public interface OnDislikeClickListener {
        void onClick(View view);
    }

    /**
     * The item kind, passed to submitFeedback as-is.
     */
    private final int style;
    private final String pvId;
    private final String id;
    private final ViewGroup reasonsView;
    private final View confirmView;
    private OnDislikeClickListener listener;
    /**
     * The pending request, kept so a SocialEvent can be matched to it by requestId. It is null
     * when nothing is waiting.
     */
    private EMRequest request;

    /** style: 1 a video, 3 a live room; sent as the feedback's source. */
    public DislikeAlgorithmDialog(Activity activity, int style, String pvId, String id) {
        super(activity);
        this.style = style;
        this.pvId = pvId;
        this.id = id;
        setContentView(R.layout.dialog_dislike);
        reasonsView = findViewById(R.id.ll_dislike_reasons);
        // One CheckBox per string in the reasons array, added in array order.
        for (String reason : activity.getResources().getStringArray(R.array.dislike_reasons)) {
            CheckBox box = new CheckBox(activity);
            box.setText(reason);
            reasonsView.addView(box);
        }
        confirmView = findViewById(R.id.tv_dislike_confirm);
        confirmView.setOnClickListener(v -> submit());
    }

    public void setOnDislikeClickListener(OnDislikeClickListener listener) {
        this.listener = listener;
    }

    private void submit() {
        List<String> reasons = new ArrayList<>();
        // Every child of reasonsView is expected to be a CheckBox.
        for (int i = 0; i < reasonsView.getChildCount(); i++) {
            CheckBox box = (CheckBox) reasonsView.getChildAt(i);
            if (box.isChecked()) {
                reasons.add(box.getText().toString());
            }
        }
        // Example: ticking "a" and "b" gives "a,b", and ticking nothing gives an empty string.
        String reason = TextUtils.join(",", reasons);
        // Confirm stays disabled until the matching response arrives, which blocks a second
        // submit.
        confirmView.setEnabled(false);
        request = QkdApi.video().submitFeedback(id, style, reason);
        // The report goes out now, whatever the server later answers.
        ReportUtil.reportDislike(new ReportInfo().setPvId(pvId).setVideoId(id).setValue(reason));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog receives events only while started, so a response that arrives after onStop
        // is never seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        // Events for other requests, or arriving when none is pending, are ignored.
        if (request == null || event.requestId != request.requestId) {
            return;
        }
        request = null;
        // Confirm is enabled again on both success and failure.
        confirmView.setEnabled(true);
        if (!event.success) {
            MsgUtilsWrapper.showToast(getContext(), event.msg);
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), getContext().getString(R.string.dislike_done));
        if (listener != null) {
            // The listener is called only after a successful submit.
            listener.onClick(confirmView);
        }
        dismiss();
    }
}

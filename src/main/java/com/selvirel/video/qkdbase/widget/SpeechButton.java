/*
 * A hold-to-talk recording button: pressing the inner layout starts an AudioMp3Manager recording,
 * sliding outside the button switches to a cancel state, and lifting the finger cancels or
 * finishes the recording, or does nothing if a timeout has already finished it. The recorder
 * reports back through the AudioStageListener callbacks, which post messages to MyHandler so that
 * state, dialog and listener changes run on the handler's thread. Once recording is prepared, a
 * background runnable advances mTime by 0.1 every 100 ms and drives the remaining-time display and
 * a 20-second timeout. A finished file is either uploaded through QkdApi, with the reply arriving
 * as a SocialEvent of type 32 matched by request id, or handed straight to OnSpeechResultListener.
 * The handler and the EventBus registration exist only while the view is attached, so recorder
 * callbacks after detach are dropped.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.manager.AudioMp3Manager;
import com.selvirel.video.qkdbase.manager.SpeechDialogManager;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

public class SpeechButton extends LinearLayout implements AudioMp3Manager.AudioStageListener {

    /**
     * Vertical slack in pixels above and below the view within which a finger still counts as
     * inside; used by wantToCancel.
     */
    private static final int DISTANCE_Y_CANCEL    = 50;
    /**
     * Display states for changeState; mCurrentState starts at STATE_NORMAL, and changeState
     * ignores a request for the state already shown.
     */
    private static final int STATE_NORMAL         = 1;
    private static final int STATE_RECORDING      = 2;
    private static final int STATE_RECORD_ERROR   = 3;
    private static final int STATE_FILE_UPLOAD    = 4;
    private static final int STATE_WANT_TO_CANCEL = 5;


    /**
     * Message codes for MyHandler: prepared, error and finish come from the recorder callbacks,
     * while time-change and timeout come from mGetVoiceLevelRunnable.
     */
    private static final int MSG_AUDIO_PREPARED         = 0x110;
    private static final int MSG_AUDIO_TIME_CHANGE      = 0x111;
    private static final int MSG_AUDIO_RECORD_TIMEOUT = 0x112;
    private static final int MSG_AUDIO_RECORD_ERROR = 0x113;
    private static final int MSG_AUDIO_RECORD_FINISH = 0x114;



    private AudioMp3Manager     mAudioManager;
    /**
     * Set from outside through setHasRecordPromission; while it is false ACTION_DOWN starts no
     * recording.
     */
    private boolean             mHasRecordPromission  = false;
    //是否可以录音
    private boolean             mIsCanRecord          = true;
    private boolean             mReady;
    /**
     * Elapsed seconds of the current recording, increased in 0.1 steps by the background runnable
     * and read on the handler thread; a release below 1.0 discards the recording.
     */
    private float               mTime                 = 0.0F;
    //是否超时
    private boolean             isOverTime            = false;
    //剩余多少秒时开始提示
    private int                 mRemainedTime         = 5;
    //是否正在录音
    private boolean             isRecording           = false;
    private int mCurrentState        = STATE_NORMAL;
    /**
     * Passed as the "from" extra to the login route when a signed-out user presses the button.
     */
    private String              from                  = "29";
    /**
     * When true, the finished file is uploaded and the listener later receives the server URL;
     * when false, the listener receives the local path at once.
     */
    private boolean             mIsUpload             = true;
    /**
     * Chooses between SpeechPlayManager's fixed record path and a new path for each recording.
     */
    private boolean             mIsUseFixedPath       = false;
    /**
     * When false, ACTION_DOWN skips the login check.
     */
    private boolean             mIsNeedCheckLogin     = true;

    Context mContext;
    private SpeechDialogManager mDialogManager;
    /**
     * Latest upload request, kept so onSocialEvent can ignore replies to other requests.
     */
    private EMRequest mEMRequest;
    private OnSpeechResultListener mSpeechListener;
    /**
     * Created on attach and cleared on detach; callbacks and the timer loop check it for null, so
     * nothing is posted after detach.
     */
    private MyHandler mStateHandler;
    /**
     * Ensures doShock vibrates once per recording; cleared by reset.
     */
    boolean isShcok;
    private Vibrator vibrator;


    View mLayoutSpeechBtn;
    TextView mStateView;
    ImageView mInputKeyBordView;

    public SpeechButton(@NonNull Context context) {
        this(context, null);
    }

    public SpeechButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SpeechButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setIsUpload(boolean isUpload) {
        this.mIsUpload = isUpload;
    }

    public void setIsUseFixedPath(boolean isUseFixedPath) {
        this.mIsUseFixedPath = isUseFixedPath;
    }

    /**
     * Resets before showing, so a reshown button starts idle with no dialog and with touch
     * interception released.
     */
    public void show() {
        reset();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hidden() {
        if (getVisibility() != View.GONE) {
            setVisibility(GONE);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsNeedCheckLogin(boolean isNeedCheckLogin) {
        this.mIsNeedCheckLogin = isNeedCheckLogin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Upload replies are received only while attached; the isRegistered check prevents a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created here on the UI thread that attaches the view, so messages are handled on that
        // thread.
        if (mStateHandler == null) {
            mStateHandler = new MyHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mStateHandler != null) {
            // Pending messages are discarded and the handler nulled, which stops the timer loop
            // and makes later recorder callbacks no-ops.
            mStateHandler.removeCallbacksAndMessages(null);
            mStateHandler = null;
        }
    }

    /**
     * Handles upload replies on the main thread, ignoring events whose requestId differs from the
     * last upload. For type 32, a successful response with a non-empty URL and a duration in ext
     * passes (duration, URL) to the listener; otherwise a toast shows the server message, or a
     * default failure text when there is none. Either way a voice-comment report with action 3 is
     * sent, with result 2 for success and 1 for failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(@NonNull SocialEvent socialEvent) {
        if (mEMRequest == null || mEMRequest.requestId != socialEvent.requestId) {
            return;
        }
        switch (socialEvent.type) {
            case 32:
                int success = 0;
                UploadVoiceResponse uploadVoiceResponse = (UploadVoiceResponse) socialEvent.data;
                if (uploadVoiceResponse != null && uploadVoiceResponse.success() && uploadVoiceResponse.getData() != null && !TextUtils.isEmpty(uploadVoiceResponse.getData().getUrl()) && socialEvent.ext != null) {
                    if (mSpeechListener != null) {
                        mSpeechListener.speechResult((Integer) socialEvent.ext, uploadVoiceResponse.getData().getUrl());
                    }
                    success = 1;
                }
                else {
                    ToastUtil.show(uploadVoiceResponse != null && !TextUtils.isEmpty(uploadVoiceResponse.getMessage()) ? uploadVoiceResponse.getMessage() : "语音发送失败了");
                }
                ReportUtil.reportVoiceComment(new ReportInfo().setAction("3")
                                              .setResult(success != 0 ?
                                                      "2" :
                                                      "1"));
        }
    }

    /**
     * Inflates the layout, creates the dialog and recorder managers, and registers this view as
     * the recorder's stage listener so its callbacks reach MyHandler. The keyboard icon only asks
     * the listener to hide the speech input.
     */
    private void initView(final Context context) {
        mContext = context;
        bindView(context);
        mDialogManager = new SpeechDialogManager(getContext());
        mAudioManager = new AudioMp3Manager();
        mAudioManager.setAudioStageListener(this);
        mInputKeyBordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSpeechListener != null) {
                    mSpeechListener.speechHidden();
                }
            }
        });
        // Returns true for every event it reaches the end on, even one that throws, so the layout
        // keeps receiving the gesture; the early returns on ACTION_DOWN give the gesture up.
        mLayoutSpeechBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A signed-out user is routed to login and the press is declined.
                            if(mIsNeedCheckLogin && !AccountUtil.getInstance().isLogin(AccountUtil.getInstance().getUser())) {
                                Router.build("qkan://app/account_login")
                                        .with("from", from)
                                        .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                                        .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_interaction))
                                        .go(mContext);
                                return false;
                            }
                            if (mSpeechListener != null && !mSpeechListener.isCanSpeech()) {
                                return false;
                            }
                            // mIsCanRecord blocks a second start until reset sets it back. The
                            // parent is told not to intercept so a scrolling container cannot
                            // steal the drag, and the video is muted before recording starts.
                            if (isHasRecordPromission() && mIsCanRecord) {
                                mIsCanRecord = false;
                                mReady = true;
                                muteVideo(true);
                                catchView(true);
                                mAudioManager.startRecording(mIsUseFixedPath ? SpeechPlayManager.getInstance().fixedRecordPath() : SpeechPlayManager.getInstance().newRecordPath());
                                ReportUtil.reportVoiceComment(new ReportInfo().setAction("1"));
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves matter only after MSG_AUDIO_PREPARED has set isRecording;
                            // after a timeout, moving back inside does not restore
                            // STATE_RECORDING.
                            if (isRecording) {
                                if (wantToCancel(x, y)) {
                                    changeState(STATE_WANT_TO_CANCEL);
                                }
                                else {
                                    if (!isOverTime) {
                                        changeState(STATE_RECORDING);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // A release before preparation or under one second cancels; in
                            // STATE_RECORDING it finishes with mTime unless the timeout already
                            // finished; in STATE_WANT_TO_CANCEL it dismisses the dialog and
                            // cancels. For example, a release at mTime 0.6 cancels, while one at
                            // 3.2 finishes with that duration.
                            if (!isRecording || mTime < 1.0F) {
                                mAudioManager.cancel();
                            }
                            else if (mCurrentState == STATE_RECORDING) {
                                if (!isOverTime) {
                                    mAudioManager.finish(mTime, false);
                                    Log.d("AudioMangaer", "audio normal release secondes:" + mTime);
                                }
                            }
                            else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                                if (mDialogManager != null) {
                                    mDialogManager.dismissDialog();
                                }
                                mAudioManager.cancel();
                            }
                            break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Asks the parent chain to stop (true) or resume (false) intercepting touches, so the drag
     * stays with this button while recording.
     */
    private void catchView(boolean catched) {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(catched);
        }
    }

    protected void bindView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_speech_btn, this, true);
        this.mLayoutSpeechBtn = findViewById(R.id.layout_speech_btn);
        this.mStateView = (TextView) findViewById(R.id.tv_speech_state);
        this.mInputKeyBordView = (ImageView) findViewById(R.id.iv_input_keyboard);
    }

    public boolean isHasRecordPromission() {
        return mHasRecordPromission;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        this.mHasRecordPromission = hasRecordPromission;
    }

    /**
     * x and y are compared against this view's width and height. Any x outside 0..width cancels,
     * while y gets DISTANCE_Y_CANCEL of slack each way: with a height of 100, y = -40 stays inside
     * and y = -60 or 151 cancels.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the request in mEMRequest so the matching SocialEvent can be recognised; without
     * upload the result is delivered synchronously.
     */
    private void uploadVoiceFile(int time, String path) {
        if (mIsUpload) {
            mEMRequest = QkdApi.social().uploadVoice(time, path);
        }
        else {
            if (mSpeechListener != null) {
                mSpeechListener.speechResult(time, path);
            }
        }
    }

    public void muteVideo(boolean mute) {
        if (mSpeechListener != null) {
            mSpeechListener.muteVideo(mute);
        }
    }

    @Override
    public void wellPrepared() {
        if (mStateHandler != null) {
            mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }
    }

    @Override
    public void notifyError(boolean needPermission, String error) {
        if (mStateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needPermission", needPermission);
            bundle.putString("error", error);
            Message msg = Message.obtain();
            msg.what = MSG_AUDIO_RECORD_ERROR;
            msg.setData(bundle);
            mStateHandler.sendMessage(msg);
        }
    }

    @Override
    public void notifyFinish(float voiceDuration, String filePath) {
        if (mStateHandler != null) {
            isRecording = false;
            Bundle bundle = new Bundle();
            bundle.putFloat("time", voiceDuration);
            bundle.putString("path", filePath);
            Message msg = Message.obtain();
            msg.what = MSG_AUDIO_RECORD_FINISH;
            msg.setData(bundle);
            mStateHandler.sendMessage(msg);
        }
    }


    /**
     * Returns to idle: allows a new recording, clears the timer, timeout and vibration flags,
     * dismisses the dialog through STATE_NORMAL and releases touch interception. Runs after every
     * finish and error message.
     */
    private void reset() {
        mIsCanRecord = true;
        isRecording = false;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0.0F;
        isOverTime = false;
        isShcok = false;
        catchView(false);
    }

    /**
     * Runs on a pool thread while isRecording holds and the handler exists: every 100 ms it adds
     * 0.1 to mTime and posts a time-change message, and once mTime exceeds 20.0 it posts a single
     * timeout message and exits.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording && mStateHandler != null) {
                try {
                    if (mTime > 20.0F) {
                        mStateHandler.sendEmptyMessage(MSG_AUDIO_RECORD_TIMEOUT);
                        return;
                    }
                    Thread.sleep(100);
                    mTime += 0.1F;
                    mStateHandler.sendEmptyMessage(MSG_AUDIO_TIME_CHANGE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Updates the label and dialog only on an actual change. The recording dialog appears only
     * once the recorder is running, and the error state changes just the label.
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL:
                    mStateView.setText("按住说话");
                    if (mDialogManager != null) {
                        mDialogManager.dismissDialog();
                    }
                    break;
                case STATE_RECORDING:
                    mStateView.setText("松开结束");
                    if (isRecording) {
                        if (mDialogManager != null) {
                            mDialogManager.showRecordingDialog();
                            mDialogManager.recording();
                        }
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    mStateView.setText("按钮区域外，松手取消");
                    if (mDialogManager != null) {
                        mDialogManager.wantToCancel();
                    }
                    break;
                case STATE_RECORD_ERROR:
                    mStateView.setText("录音器异常，请稍后重试");
                    break;
                case STATE_FILE_UPLOAD:
                    mStateView.setText("评论发布中");
                    if (mDialogManager != null) {
                        mDialogManager.uploading();
                    }
                    break;
            }
        }
    }

    /**
     * The remaining time is truncated to whole seconds: at mTime 15.3, 20 - 15.3 = 4.7 gives 4,
     * which is below mRemainedTime 5, so the first such tick vibrates and the dialog shows the
     * countdown text instead of the state tip.
     */
    private void showRemainedTime() {
        int remainedSeconds = (int) (20.0F - mTime);
        if (remainedSeconds < mRemainedTime && !isShcok) {
            isShcok = true;
            doShock();
        }
        if (mDialogManager != null && mAudioManager != null) {
            mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(5), remainedSeconds < mRemainedTime ? String.format("还可以说%s秒", remainedSeconds) : getStatusTip());
        }
    }

    /**
     * The cancel state and the upload state each have their own tip; every other state shows the
     * slide-up instruction.
     */
    private String getStatusTip() {
        String statusTip = "手指上滑，取消发送";
        switch (mCurrentState) {
            case STATE_FILE_UPLOAD:
                statusTip = "评论发布中";
                break;
            case STATE_WANT_TO_CANCEL:
                statusTip = "松开手指，取消发送";
                break;
            default:
                break;
        }
        return statusTip;
    }

    /**
     * The pattern alternates off and on durations in milliseconds and plays once; any failure,
     * such as a missing vibrator service, is swallowed.
     */
    private void doShock() {
        try {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
            vibrator.vibrate(pattern, -1);            // -1 表示不重复
        }
        catch (Exception e) {
        }
    }

    public void setSpeechListener(OnSpeechResultListener speechListener) {
        this.mSpeechListener = speechListener;
    }

    /**
     * Holds the view through a SoftReference so queued messages do not keep it strongly reachable;
     * if the view is gone, all pending messages are cleared.
     */
    private static class MyHandler extends Handler {

        private SoftReference<SpeechButton> mViewRef;

        private MyHandler(SpeechButton view) {
            mViewRef = new SoftReference<SpeechButton>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechButton view = mViewRef.get();
            if (view == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // Prepared: posts a type-33 SocialEvent, marks recording as started, launches the
                // timer loop and shows the recording state.
                case MSG_AUDIO_PREPARED:
                    EventBus.getDefault().post(new SocialEvent().type(33));
                    view.isRecording = true;
                    if (view.mGetVoiceLevelRunnable != null) {
                        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(view.mGetVoiceLevelRunnable);
                    }
                    view.changeState(STATE_RECORDING);
                    break;
                case MSG_AUDIO_TIME_CHANGE:
                    if (view.isRecording) {
                        view.showRemainedTime();
                    }
                    break;
                case MSG_AUDIO_RECORD_TIMEOUT:
                    // Timeout: isOverTime makes ACTION_UP skip its own finish, and the recording
                    // is finished here with the current mTime.
                    view.isOverTime = true;
                    if (view.mAudioManager != null) {
                        view.mAudioManager.finish(view.mTime, false);
                    }
                    Log.d("AudioMangaer", "audio timeout release secondes:" + view.mTime);
                    break;
                case MSG_AUDIO_RECORD_FINISH:
                    // Finish: a non-empty path is uploaded or handed over with the duration
                    // truncated to whole seconds, so 7.9 becomes 7; an empty path or missing data
                    // shows the error label. reset then switches to STATE_NORMAL and the video is
                    // unmuted.
                    if (msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        float time = bundle.getFloat("time");
                        String path = bundle.getString("path");
                        if (!TextUtils.isEmpty(path)) {
                            view.changeState(STATE_FILE_UPLOAD);
                            Log.d("AudioMangaer", "audio normal finish time:" + time + " file:" + path);
                            view.uploadVoiceFile((int) time, path);
                        }
                        else {
                            view.changeState(STATE_RECORD_ERROR);
                        }
                    }
                    else {
                        view.changeState(STATE_RECORD_ERROR);
                    }
                    view.reset();
                    view.muteVideo(false);
                    break;
                case MSG_AUDIO_RECORD_ERROR:
                    // Error: a permission failure also opens the record-denied dialog before the
                    // usual error, reset and unmute steps.
                    boolean needPermission = false;
                    if (msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        needPermission = bundle.getBoolean("needPermission", false);
                    }
                    if (needPermission) {
                        PermissionManager.showRecordDeniedDialog(view.getContext());
                    }
                    view.changeState(STATE_RECORD_ERROR);
                    view.reset();
                    view.muteVideo(false);
                    break;
            }
        }
    }

    /**
     * Host callbacks: mute or unmute playback around recording, receive the result as seconds plus
     * URL or local path, hide the speech input from the keyboard icon, and veto a press through
     * isCanSpeech, which allows it by default.
     */
    public interface OnSpeechResultListener {

        void muteVideo(boolean mute);

        void speechResult(int time, String path);

        void speechHidden();

        default boolean isCanSpeech() { return true; }
    }

}

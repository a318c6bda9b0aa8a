/*
 * A text label and a spinning ProgressWheel stacked in the centre of a RelativeLayout, with one of
 * them visible at a time. Attributes from the TextWithLoadingView styleable are read in the
 * constructor before the children are built and set the text size, colour, background and weight,
 * a second text for the selected state, and the wheel's colour, stroke and size. showProgress
 * swaps the text for the wheel, while hideProgress, setTextSelected and any FollowAuthorEvent
 * received while attached swap it back.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextWithLoadingView extends RelativeLayout {

    private TextView mTextView;
    private ProgressWheel mProgressWheel;
    private String text;
    private String textSelected;
    private int textSize;
    private ColorStateList textColor;
    private Drawable textBackground;
    private int textStyle;
    private int progressBarWidth;
    private int progressWidth;
    private int progressColor;

    public TextWithLoadingView(Context context) {
        this(context, null);
    }

    public TextWithLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWithLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        initView();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextWithLoadingView);
        // Sizes are read as pixel dimensions; the defaults are 12dp text, a 1dp stroke and a 12dp
        // wheel, converted with DensityUtil.
        textSize = (int) typedArray.getDimension(R.styleable.TextWithLoadingView_tlTextSize, DensityUtil.dp2px(12.0f));
        textColor = typedArray.getColorStateList(R.styleable.TextWithLoadingView_tlTextColor);
        textBackground = typedArray.getDrawable(R.styleable.TextWithLoadingView_tlTextBackground);
        text = typedArray.getString(R.styleable.TextWithLoadingView_tlText);
        textSelected = typedArray.getString(R.styleable.TextWithLoadingView_tlTextSelected);
        // Any value other than Typeface.NORMAL is drawn bold in initView.
        textStyle = typedArray.getInt(R.styleable.TextWithLoadingView_tlTextStyle, Typeface.NORMAL);
        // The default wheel colour is the app theme colour, resolved through the application
        // context.
        progressColor = typedArray.getColor(R.styleable.TextWithLoadingView_tlProgressBarColor, ContextCompat.getColor(ContextUtil.getContext(), R.color.app_theme));
        progressBarWidth = (int) typedArray.getDimension(R.styleable.TextWithLoadingView_tlProgressBarWidth, DensityUtil.dp2px(1.0f));
        progressWidth = (int) typedArray.getDimension(R.styleable.TextWithLoadingView_tlProgressWidth, DensityUtil.dp2px(12.0f));
        typedArray.recycle();
    }

    private void initView() {
        mTextView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setGravity(Gravity.CENTER);
        if (textColor != null) {
            mTextView.setTextColor(textColor);
        }
        mTextView.setLines( 1);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        if (textBackground != null) {
            mTextView.setBackground(textBackground);
        }
        // Starts unselected, matching the normal text set above.
        mTextView.setSelected(false);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setTypeface(textStyle == Typeface.NORMAL ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        mProgressWheel = new ProgressWheel(getContext());
        // The wheel is a square of progressWidth with a radius of half that, so a 12dp wheel gets
        // a 6dp radius; it spins from the start but stays hidden until showProgress.
        LayoutParams layoutParams2 = new LayoutParams(progressWidth, progressWidth);
        mProgressWheel.setBarColor(progressColor);
        mProgressWheel.setBarWidth(progressBarWidth);
        mProgressWheel.setCircleRadius(progressWidth / 2);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressWheel.spin();
        mProgressWheel.setLayoutParams(layoutParams2);



        addView(mTextView);
        addView(mProgressWheel);
        mProgressWheel.setVisibility(GONE);
    }

    public void showProgress() {
        mTextView.setVisibility(GONE);
        mProgressWheel.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mTextView.setVisibility(VISIBLE);
        mProgressWheel.setVisibility(GONE);
    }

    /**
     * Also ends any loading state; when selected the label shows textSelected, which is null, and
     * so renders empty, if that attribute was not set.
     */
    public void setTextSelected(boolean isSelected) {
        hideProgress();
        mTextView.setSelected(isSelected);
        mTextView.setText(isSelected ? textSelected : text);
    }

    /**
     * Selection state is stored on the inner TextView.
     */
    public boolean isTextSelected() {
        return mTextView.isSelected();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so detached views receive no follow events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any FollowAuthorEvent, whatever its content, ends the loading state on every attached
     * instance.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        hideProgress();
    }
}

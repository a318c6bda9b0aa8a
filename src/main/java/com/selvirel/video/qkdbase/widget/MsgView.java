package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvirel.video.qkdbase.R;

/**
 * The comment bar a user taps to write a comment; it shows a prompt.
 */
public class MsgView extends AppCompatTextView {

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A hint set in the layout wins; the default prompt is only a fallback when none is given.
        if (TextUtils.isEmpty(getHint())) {
            setHint(R.string.widget2_msg_hint);
        }
    }
}

/*
 * A compound row: the constructor inflates widget_person_item into this vertical LinearLayout,
 * keeps the icon, title, red dot and line views, and reads the title attribute. After that, each
 * setter changes one part; icon URLs go through LoadImageUtil.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.R;

/**
 * A row of the Me page: icon, title, red dot and a line below; the title can come from the layout (personItemTitle).
 */
public class PersonItemLayout extends LinearLayout {

    private SimpleDraweeView iconView;
    private TextView titleView;
    private View redDot;
    private View line;

    public PersonItemLayout(Context context) {
        this(context, null);
    }

    public PersonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached with this view as root, so the layout's content becomes children of the row
        // itself.
        LayoutInflater.from(context).inflate(R.layout.widget_person_item, this, true);
        iconView = findViewById(R.id.person_item_icon);
        titleView = findViewById(R.id.person_item_title);
        redDot = findViewById(R.id.person_item_red_dot);
        line = findViewById(R.id.person_item_line);
        // With null attrs, as from the one-argument constructor, no attribute is found and the
        // title starts empty; the array is recycled at once since only this value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersonItemLayout);
        titleView.setText(a.getString(R.styleable.PersonItemLayout_personItemTitle));
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIconImg(String url) {
        iconView.setImageURI(LoadImageUtil.getUri(url));
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }
}

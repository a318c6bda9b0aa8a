package com.selvirel.video.qkdbase.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that draws a pressed state; a click goes to onSpanClick.
 */
public abstract class BaseTouchableSpan extends ClickableSpan {

    public abstract void setPressed(boolean pressed);

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        // Subclasses handle the click in onSpanClick rather than overriding onClick.
        onSpanClick(widget);
    }
}

// Stands in for the CustomPopWindow library (com.example.zhouwei.library, served by no registry): a builder over
// PopupWindow, with the obfuscated member names the app calls.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final PopupWindow popupWindow;

    private CustomPopWindow(Context context, View contentView) {
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the pop-up below anchor, moved by x and y pixels (showAsDropDown). */
    public CustomPopWindow a(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
        return this;
    }

    /** Closes the pop-up (dissmiss). */
    public void c() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        /** The pop-up's content (setView). */
        public PopupWindowBuilder a(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Builds the pop-up (create). */
        public CustomPopWindow a() {
            return new CustomPopWindow(context, contentView);
        }
    }
}

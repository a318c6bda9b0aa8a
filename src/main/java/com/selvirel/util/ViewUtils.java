package com.selvirel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * View geometry.
 */
public class ViewUtils {

    /** The bounds of child (any descendant of parent) in parent's coordinates. */
    public static Rect getDescendantRect(ViewGroup parent, View child) {
        // Starts as the child's own size at its origin.
        Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
        // Throws IllegalArgumentException when child is not a descendant of parent.
        parent.offsetDescendantRectToMyCoords(child, rect);
        return rect;
    }
}

/*
 * Holds the item views in an EnumMap keyed by tab type, which also fixes their order on screen.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * The main screen's bottom bar: one item per tab, side by side in equal widths. BottomTabManager fills and drives it.
 */
public class BottomTabLayout extends LinearLayout {

    private final Map<BottomTabType, View> items = new EnumMap<>(BottomTabType.class);

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces all items. EnumMap iterates in BottomTabType's declaration order, so the tabs
     * appear in that order whatever order newItems has.
     */
    void setItems(Map<BottomTabType, View> newItems) {
        removeAllViews();
        items.clear();
        items.putAll(newItems);
        for (View item : items.values()) {
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Returns null for a type that has no item.
     */
    View getItem(BottomTabType type) {
        return items.get(type);
    }

    /**
     * Selects the one item of the given type and deselects all others; a type with no item leaves
     * every item deselected.
     */
    void check(BottomTabType type) {
        for (Map.Entry<BottomTabType, View> entry : items.entrySet()) {
            entry.getValue().setSelected(entry.getKey() == type);
        }
    }
}

/*
 * Keeps one shared bottom-bar state: the tabs added with addItem, optional per-tab titles, the
 * selected tab and a click listener. A screen calls setBottomTab, adds items and a listener, then
 * initialise; without setBottomTab, initialise does nothing. initialise builds or reuses one view
 * per tab and marks the current or the default tab. A tap on a new tab goes through
 * checkBottomTab, which selects it and then tells the listener, while a repeat tap may start an
 * icon spin and calls onRepeatClick. onDestroy empties the shared instance again, except for the
 * default tab.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Builds the bottom tab bar from the added tabs and reports taps: a tap on another tab selects it (onTabClick),
 * a tap on the selected one asks for a reload (onRepeatClick) and spins its icon until cancelAnimation().
 */
public class BottomTabManager {

    public interface OnTabClickListener {
        void onTabClick(BottomTabType type);

        void onRepeatClick(BottomTabType type);
    }

    /**
     * A single instance is shared, so state set by one screen stays until onDestroy clears it.
     */
    private static final BottomTabManager instance = new BottomTabManager();

    public static BottomTabManager getInstance() {
        return instance;
    }

    /**
     * Held weakly so the shared instance does not keep a destroyed activity alive; every use
     * checks it for null.
     */
    private WeakReference<Activity> activityRef;
    private BottomTabLayout tabLayout;
    // tab -> whether its icon spins while a repeat tap reloads it
    private final Map<BottomTabType, Boolean> items = new EnumMap<>(BottomTabType.class);
    // tab -> {title, title when selected}
    private final Map<BottomTabType, String[]> titles = new EnumMap<>(BottomTabType.class);
    private BottomTabType defaultType = BottomTabType.HOME;
    /**
     * Null until the first select; while null, any tap counts as a tap on a new tab.
     */
    private BottomTabType currentType;
    private OnTabClickListener listener;
    private boolean clickable = true;

    /**
     * Each item's tag holds its BottomTabType, set in initialise, and this cast reads it back.
     */
    private final View.OnClickListener itemClickListener = v -> onItemClick((BottomTabType) v.getTag());

    public BottomTabManager setBottomTab(Activity activity, BottomTabLayout layout) {
        activityRef = new WeakReference<>(activity);
        tabLayout = layout;
        return this;
    }

    public BottomTabManager addItem(BottomTabType type, boolean refreshAnimation) {
        items.put(type, refreshAnimation);
        return this;
    }

    public void removeItem(BottomTabType type) {
        items.remove(type);
    }

    public BottomTabManager setDefaultPosition(BottomTabType type) {
        defaultType = type;
        return this;
    }

    public BottomTabManager setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Lays out the added tabs (kept items keep their state); opens the default tab unless the current one is still there. */
    public void initialise() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || tabLayout == null) {
            return;
        }
        Map<BottomTabType, View> views = new EnumMap<>(BottomTabType.class);
        // EnumMap iterates in enum declaration order, so tabs reach the layout in that order
        // whatever order addItem saw.
        for (BottomTabType type : items.keySet()) {
            // A view the layout returns for this tab is reused as it is; only a missing one is
            // inflated, tagged and wired.
            View item = tabLayout.getItem(type);
            if (item == null) {
                item = LayoutInflater.from(activity).inflate(R.layout.widget2_bottom_tab_item, tabLayout, false);
                item.setTag(type);
                item.setOnClickListener(itemClickListener);
            }
            views.put(type, item);
        }
        tabLayout.setItems(views);
        // The selection survives a rebuild only if its tab is still added; otherwise the default
        // tab is marked, and if that was not added either, nothing is.
        if (currentType != null && items.containsKey(currentType)) {
            select(currentType);
        } else if (items.containsKey(defaultType)) {
            // the default tab is only marked: the screen opens the tab it starts on itself
            select(defaultType);
        }
    }

    public void setBottomTabTitle(BottomTabType type, String title, String selectedTitle) {
        // Stored as {plain, selected}; if the tab has no view yet, these titles are applied at the
        // next select.
        titles.put(type, new String[]{title, selectedTitle});
        updateTitle(type);
    }

    /** Selects the tab as if it had been tapped. */
    public void checkBottomTab(BottomTabType type) {
        // Does nothing for a tab that was not added, or before setBottomTab has given a layout.
        if (getBottomTabItem(type) == null) {
            return;
        }
        select(type);
        if (listener != null) {
            listener.onTabClick(type);
            // the page the tap adds is there at once, so that a later switch to the tab finds it
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    public void setTabClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setRedDotVisibility(BottomTabType type, int visibility) {
        View item = getBottomTabItem(type);
        if (item != null) {
            item.findViewById(R.id.widget2_tab_red_dot).setVisibility(visibility);
        }
    }

    public View getBottomTabItem(BottomTabType type) {
        return tabLayout != null && items.containsKey(type) ? tabLayout.getItem(type) : null;
    }

    /**
     * False both on HOME and before any tab has been selected.
     */
    public boolean isLeaveHome() {
        return currentType != null && currentType != BottomTabType.HOME;
    }

    public void cancelAnimation() {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).findViewById(R.id.widget2_tab_icon).clearAnimation();
        }
    }

    public void onDestroy() {
        // Runs before tabLayout is nulled, because cancelAnimation needs the layout.
        cancelAnimation();
        activityRef = null;
        tabLayout = null;
        listener = null;
        items.clear();
        titles.clear();
        currentType = null;
        clickable = true;
    }

    private void onItemClick(BottomTabType type) {
        if (!clickable) {
            return;
        }
        if (type != currentType) {
            checkBottomTab(type);
            return;
        }
        // Only tabs added with refreshAnimation true spin; a false or missing entry goes straight
        // to the listener.
        if (Boolean.TRUE.equals(items.get(type))) {
            // One turn about the icon's centre every 800 ms, repeating at constant speed until
            // cancelAnimation clears it.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            tabLayout.getItem(type).findViewById(R.id.widget2_tab_icon).startAnimation(rotate);
        }
        if (listener != null) {
            listener.onRepeatClick(type);
        }
    }

    private void select(BottomTabType type) {
        currentType = type;
        // Titles are refreshed after check, and updateTitle picks plain or selected text from each
        // item's isSelected state at that moment.
        tabLayout.check(type);
        for (BottomTabType each : items.keySet()) {
            updateTitle(each);
        }
    }

    private void updateTitle(BottomTabType type) {
        View item = getBottomTabItem(type);
        if (item == null) {
            return;
        }
        String[] title = titles.get(type);
        TextView titleView = item.findViewById(R.id.widget2_tab_title);
        if (title == null) {
            // Without custom titles the resource array is indexed by enum ordinal, so it must list
            // titles in enum order: SMALL_VIDEO, ordinal 2, takes the third entry.
            titleView.setText(item.getResources().getStringArray(R.array.widget2_bottom_tab_titles)[type.ordinal()]);
        } else {
            titleView.setText(item.isSelected() ? title[1] : title[0]);
        }
    }
}

/*
 * Covers the BottomTabManager singleton driving a BottomTabLayout and the SMSTextView resend
 * countdown. The same singleton serves every test, so tearDown calls onDestroy after each one. The
 * tab test checks selection, repeat taps and disabled clicks. The countdown test moves the main
 * looper's clock through the 60 seconds.
 */
package com.selvirel.video.qkdbase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabBarAndSmsButtonTest {

    @After
    public void tearDown() {
        BottomTabManager.getInstance().onDestroy();
    }

    @Test
    public void tapSelectsTabAndTapOnSelectedTabAsksForReload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomTabLayout tabBar = new BottomTabLayout(activity);
        List<String> calls = new ArrayList<>();
        // setBottomTab comes first and initialise last; the items, default tab and listener are
        // set in between on the returned builder.
        BottomTabManager.getInstance().setBottomTab(activity, tabBar)
                .addItem(BottomTabType.HOME, true).addItem(BottomTabType.PERSON, false)
                .setDefaultPosition(BottomTabType.HOME)
                .setOnTabClickListener(new BottomTabManager.OnTabClickListener() {
                    @Override
                    public void onTabClick(BottomTabType type) {
                        calls.add("tab " + type);
                    }

                    @Override
                    public void onRepeatClick(BottomTabType type) {
                        calls.add("repeat " + type);
                    }
                }).initialise();
        assertTrue(tabBar.getChildAt(0).isSelected());

        // The first tap selects PERSON and reports onTabClick. The second lands on the selected
        // tab and reports onRepeatClick.
        tabBar.getChildAt(1).performClick();
        tabBar.getChildAt(1).performClick();
        // With clicks disabled, tapping HOME records nothing and leaves PERSON selected.
        BottomTabManager.getInstance().setTabClickable(false);
        tabBar.getChildAt(0).performClick();

        assertEquals(Arrays.asList("tab PERSON", "repeat PERSON"), calls);
        assertTrue(tabBar.getChildAt(1).isSelected());
        assertFalse(tabBar.getChildAt(0).isSelected());
        // true because the selected tab is no longer HOME.
        assertTrue(BottomTabManager.getInstance().isLeaveHome());
    }

    @Test
    public void smsButtonWaitsSixtySecondsAfterCodeIsSent() {
        SMSTextView button = new SMSTextView(RuntimeEnvironment.getApplication(), null);
        // Starts at 60 seconds and updates the text each second; 59 simulated seconds later it
        // shows 1, and one more re-enables the button.
        button.startCountdown();
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(button.isEnabled());
        assertEquals("1秒后重新获取", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }
}

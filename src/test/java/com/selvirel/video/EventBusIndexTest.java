/*
 * Checks the two generated EventBus subscriber indexes, and that a posted event reaches a live
 * subscriber. checkEverySubscriber reads each index's private SUBSCRIBER_INDEX map by reflection
 * and asks the index for every subscriber class in it, which makes the index look up each listed
 * method; the method count must be above zero. The second part starts MainActivity, saves a user,
 * posts a LoginOrLogoutEvent and idles the main looper, then reads the person tab's title.
 */
package com.selvirel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventBusIndexTest {

    @SuppressWarnings("unchecked")
    private static int checkEverySubscriber(SubscriberInfoIndex index) throws Exception {
        // SUBSCRIBER_INDEX is read with field.get(null), so it must be a static field of the index
        // class.
        Field field = index.getClass().getDeclaredField("SUBSCRIBER_INDEX");
        field.setAccessible(true);
        int methods = 0;
        for (Class<?> subscriber : ((Map<Class<?>, SubscriberInfo>) field.get(null)).keySet()) {
            // resolves each listed method by name and event type: a missing one throws
            methods += index.getSubscriberInfo(subscriber).getSubscriberMethods().length;
        }
        return methods;
    }

    @Test
    public void everyIndexedSubscriberExistsAndAnEventReachesItsSubscriber() throws Exception {
        // A result above zero shows that the index lists at least one method and that none of its
        // lookups threw.
        assertTrue(checkEverySubscriber(new EvIndexBase()) > 0);
        assertTrue(checkEverySubscriber(new EvIndexVideo()) > 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs the work posted during setup before the user is saved and
        // the event is sent.
        shadowOf(Looper.getMainLooper()).idle();
        UserModel user = new UserModel();
        user.memberId = "m7";
        user.token = "t7";
        AccountUtil.getInstance().saveUser(user);
        // The event is posted only after saveUser, so the subscriber finds the user in place. The
        // idle that follows runs anything it posted to the main thread.
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        shadowOf(Looper.getMainLooper()).idle();

        TextView person = BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON)
                .findViewById(R.id.widget2_tab_title);
        // With a user saved, the person tab shows "我的" instead of the "未登录" title that
        // AppStartTest expects with no user.
        assertEquals("我的", person.getText().toString());
        // The user is cleared and the activity taken down so that later tests start without them.
        AccountUtil.getInstance().clearUser();
        main.pause().stop().destroy();
    }
}

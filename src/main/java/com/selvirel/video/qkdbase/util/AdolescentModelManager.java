package com.selvirel.video.qkdbase.util;

import android.app.Activity;

import com.norvarel.framework.router.Router;
import com.selvirel.util.SpUtil;

/**
 * The adolescent (teen) mode: while it is on, each start of the app opens the mode's home page.
 */
public class AdolescentModelManager {

    private static final AdolescentModelManager INSTANCE = new AdolescentModelManager();

    public static AdolescentModelManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShow() {
        // False until the switch has been saved.
        return SpUtil.get("key_is_adolescent_model_on", false);
    }

    public void show(Activity activity) {
        // Skips a missing or finishing activity, which cannot start the page.
        if (activity != null && !activity.isFinishing()) {
            Router.build("qkan://app/adolescent_model_home").go(activity);
        }
    }
}

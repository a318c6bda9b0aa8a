/*
 * Runs the app-wide set-up inside Tinker's application delegate. onCreate installs a default
 * EventBus with two subscriber indexes and starts Fresco, the HTTP layer, APM lifecycle tracking
 * and activity tracking. It then registers the route tables of three modules with the Router and
 * finally flags the app as initialised.
 */
package com.selvirel.video;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norvarel.framework.router.Module_qkdbaseRouteTable;
import com.norvarel.framework.router.Module_qkdcontentRouteTable;
import com.norvarel.framework.router.Module_qkduserRouteTable;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's set-up, run by Tinker's QkdApplication shell (which names this class as its delegate).
 */
public class QkdApplicationLike extends DefaultApplicationLike {

    public QkdApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime,
                              Intent tinkerResultIntent) {
        // All arguments pass unchanged to Tinker's DefaultApplicationLike.
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // installDefaultEventBus must run before any EventBus.getDefault() call; once the default
        // bus exists, EventBus throws instead of installing these indexes.
        EventBus.builder().addIndex(new EvIndexBase()).addIndex(new EvIndexVideo()).installDefaultEventBus();
        Fresco.initialize(application);
        HttpConnector.init(application, BuildConfig.DEBUG);
        AppApmManager.getInstance().registerLifecycle(application);
        ActivityTaskManager.register(application);
        // A route resolves only after its module's table is registered here.
        Router.handleRouteTable(new Module_qkdbaseRouteTable());
        Router.handleRouteTable(new Module_qkdcontentRouteTable());
        Router.handleRouteTable(new Module_qkduserRouteTable());
        // Set last, so code that checks this flag sees every step above as done.
        Variables.initialized.set(true);
    }
}

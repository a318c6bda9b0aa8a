/*
 * Checks how UpdateApkManger.checkUpdate answers two version bodies. A proxy stands for the view
 * and records each callback as name plus arguments, so the sequence can be compared as strings. A
 * body with only version 29400 shows no dialog and reports a dismiss with false. A gray body with
 * 29500 opens a dialog, and its cancel button stores the version under key_version_ignore_gray.
 */
package com.selvirel.video.qkdbase.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.view.IVersionCheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateApkMangerTest {

    /** "忽略此版本" remembers the offered gray version, which MainActivity then skips; an old version offers nothing. */
    @Test
    public void ignoredVersionIsRemembered() {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        // Every IVersionCheckView method is recorded as e.g. "onUpdateDialogDismiss[false]" and
        // returns null, so the interface may only be called through methods whose null result is
        // accepted.
        IVersionCheckView view = (IVersionCheckView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IVersionCheckView.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        UpdateApkManger manager = new UpdateApkManger.Builder(Robolectric.setupActivity(Activity.class)).build();
        Gson gson = new Gson();

        manager.checkUpdate(gson.fromJson("{\"version\":29400,\"url\":\"http://127.0.0.1/a.apk\"}", VersionCheckBody.class), view);
        // Exactly one entry proves the old version triggered no dialog and no other callback.
        assertEquals(Arrays.asList("onUpdateDialogDismiss[false]"), calls);

        manager.checkUpdate(gson.fromJson("{\"version_gray\":1,\"version\":29500,\"url\":\"http://127.0.0.1/a.apk\"}",
                VersionCheckBody.class), view);
        // The latest dialog is the one shown by the second checkUpdate call; the first call showed
        // none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_start_alert_cancel).performClick();
        // Draining the looper lets the dismiss run and the second callback be recorded before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // SpUtil.get falls back to 0 when the key was never written, so 29500 can only come from
        // the cancel click.
        assertEquals(29500, (int) SpUtil.get("key_version_ignore_gray", 0));
        assertEquals("onUpdateDialogDismiss[true]", calls.get(1));
    }
}

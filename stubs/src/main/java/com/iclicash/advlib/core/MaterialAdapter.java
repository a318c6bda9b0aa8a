// Stand-in for the CPC ad SDK (com.iclicash.advlib): actions on one ad's material. Plain: a click opens the ad's
// page through the system, a show is logged here, and nothing is downloaded or reported off the machine.
package com.iclicash.advlib.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;

public class MaterialAdapter {

    // download status of an ad that has not been downloaded
    private static final int STATUS_IDLE = 0;

    private final ICliBundle bundle;

    public MaterialAdapter(ICliBundle bundle) {
        this.bundle = bundle;
    }

    public void onShowedReport() {
        Log.i("MaterialAdapter", "ad shown: " + bundle.title);
    }

    public Object evaluateCommand(String command) {
        if ("getBmpUrlList".equals(command)) {
            return bundle.bmpurlarr == null ? Collections.<String>emptyList() : Arrays.asList(bundle.bmpurlarr);
        }
        return null;
    }

    public Object evaluateCommand(String command, Object target, Object[] args) {
        // the stand-in downloads nothing, so every ad's download has not started
        return "getDownloadStatus".equals(command) ? STATUS_IDLE : evaluateCommand(command);
    }

    public void doClick(View view) {
        if (TextUtils.isEmpty(bundle.onClickURL)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.onClickURL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device opens the page
        }
    }

    // a download ad's click: the stand-in downloads nothing, it opens the ad's page
    public void doClick(View view, Handler progressHandler, Bundle args) {
        doClick(view);
    }
}

/*
 * Runs one runtime-permission request at a time for an activity or a support fragment.
 * requestPermissions checks which of the given permissions are still missing. If none are, the
 * listener hears onGranted at once; otherwise the request code and listener are stored and the
 * missing permissions are asked from the fragment or the activity. The host passes its result to
 * onRequestPermissionsResult, which matches the stored code, clears the listener so it fires once,
 * and may show a toast or a settings dialog before calling onDenied. The static dialog helpers and
 * openSettings also work on their own.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.selvirel.video.qkdbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from an activity or a fragment and reports the answer to one listener.
 * The host forwards its onRequestPermissionsResult here.
 */
public class PermissionManager {

    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }

    private final Activity activity;
    private final Fragment fragment;
    /**
     * Stays -1 until a request is actually sent; any result whose code differs from this value is
     * ignored.
     */
    private int requestCode = -1;
    private OnPermissionListener listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity getActivity() {
        // Each constructor sets exactly one of the two fields, so only one branch applies; a
        // fragment that is not attached gives null here.
        return activity != null ? activity : fragment.getActivity();
    }

    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        Activity host = getActivity();
        // Without a host nothing is checked or asked, and the listener gets no callback at all.
        if (host == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is stored in this case, so a later result with this code is ignored; an empty
        // permissions array also ends here.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        this.requestCode = requestCode;
        // This replaces the listener of any earlier request that has not been answered yet.
        this.listener = listener;
        String[] asked = missing.toArray(new String[0]);
        if (fragment != null) {
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    /**
     * toastOnDenied: says "permission denied" in a toast; settingsIfBlocked: when the user chose "don't ask again",
     * offers the app's settings page.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           boolean toastOnDenied, boolean settingsIfBlocked) {
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        // The listener is cleared before any callback, so a repeated result for the same code does
        // nothing.
        OnPermissionListener callback = listener;
        listener = null;
        Activity host = getActivity();
        // An empty result array, which an interrupted request can produce, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        boolean blocked = false;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, a false rationale answer means the system will no longer ask, so
                // the user can only turn the permission on in settings. Example: two permissions,
                // the second denied with no rationale, gives granted false and blocked true.
                blocked |= host != null && !ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i]);
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        if (host != null && toastOnDenied) {
            Toast.makeText(host, R.string.base_permission_denied, Toast.LENGTH_SHORT).show();
        }
        // Both the toast and the dialog need a host, but onDenied is still called without one.
        if (host != null && settingsIfBlocked && blocked) {
            showSettingsDialog(host, R.string.base_permission_needed);
        }
        callback.onDenied();
    }

    public static void showStorageDeniedDialog(Context context) {
        showSettingsDialog(context, R.string.base_permission_storage);
    }

    public static void showRecordDeniedDialog(Context context) {
        showSettingsDialog(context, R.string.base_permission_record);
    }

    private static void showSettingsDialog(final Context context, int messageRes) {
        // A dialog needs a live activity window, so any other context, or a finishing activity,
        // shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setNegativeButton(R.string.base_cancel, null)
                .setPositiveButton(R.string.base_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(context);
                    }
                })
                .show();
    }

    /** Opens this app's page in the system settings, where permissions can be turned on. */
    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

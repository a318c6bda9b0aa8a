/*
 * Detects new screenshots by observing both the internal and the external image tables of the
 * media store and checking the newest row after each change. startListen records the start time
 * and registers the two observers; stopListen removes them and drops the listener. onMediaChanged
 * reads the latest image, and isScreenShot accepts it only if its path is new, it was added after
 * listening began and within ten seconds of now, and its lower-cased path holds a keyword.
 * handleScreenShot offers a given image uri in the system share chooser.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Watches the media store for new screenshots (an image whose path names a screenshot, added since listening
 * began and within the last seconds) and calls the listener back with its uri and path.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lower-cased file path, so "Screenshot_001.png" in any folder
     * matches "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    /**
     * Rows whose DATE_ADDED is more than this many seconds from now, in either direction, are
     * ignored, so older images that change again do not count.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private final Context context;
    /**
     * Observer callbacks run on the main thread through this handler, so onMediaChanged and the
     * listener calls run there too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private OnScreenShotListener listener;
    /**
     * Seconds since the epoch, the same unit as DATE_ADDED, so the two compare directly.
     */
    private long startSeconds;
    /**
     * Path of the last screenshot reported; one file can trigger several change callbacks, and
     * this stops it being reported again.
     */
    private String lastPath;

    public interface OnScreenShotListener {
        void onScreenShot(Uri uri);

        void onScreenShotPath(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // externalObserver doubles as the listening flag: a second start is ignored, and stop does
        // nothing before a start.
        if (externalObserver != null) {
            return;
        }
        startSeconds = System.currentTimeMillis() / 1000;
        internalObserver = observe(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = observe(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void stopListen() {
        if (externalObserver == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(internalObserver);
        context.getContentResolver().unregisterContentObserver(externalObserver);
        internalObserver = null;
        externalObserver = null;
        // The listener is cleared too, so setListener must be called again before the next
        // startListen.
        listener = null;
    }

    /**
     * Offers the screenshot in the system share sheet. Type 1: the app may read storage and grants the receiver
     * access to the image; type 2: it may not, so the receiver reads it with its own permission.
     */
    public void handleScreenShot(Uri uri, int type) {
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        if (type == 1) {
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, null);
        // A context that is not an activity cannot start an activity without NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // startActivity can throw, e.g. when no activity resolves the intent; the error is only
        // printed.
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentObserver observe(final Uri contentUri) {
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                onMediaChanged(contentUri);
            }
        };
        // Passing true also delivers changes to descendant uris, such as single image rows.
        context.getContentResolver().registerContentObserver(contentUri, true, observer);
        return observer;
    }

    private void onMediaChanged(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Newest row first by DATE_ADDED; only that first row is checked.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            String path = cursor.getString(1);
            long added = cursor.getLong(2);
            if (isScreenShot(path, added) && listener != null) {
                lastPath = path;
                // The uri is built from the table that changed plus the row id, e.g. id 15 in the
                // external table gives .../images/media/15.
                listener.onScreenShot(ContentUris.withAppendedId(contentUri, id));
                listener.onScreenShotPath(path);
            }
        } catch (Exception e) {
            // no storage permission, or the media store is not there
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path, long addedSeconds) {
        // Example: listening began at 1000 s and now is 1012 s; a row added at 1001 fails, since
        // 11 > 10, while one added at 1005 passes both time tests and goes on to the keyword
        // check.
        if (TextUtils.isEmpty(path) || path.equals(lastPath) || addedSeconds < startSeconds
                || Math.abs(System.currentTimeMillis() / 1000 - addedSeconds) > MAX_AGE_SECONDS) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}

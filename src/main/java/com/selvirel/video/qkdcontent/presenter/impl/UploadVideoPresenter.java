/*
 * Uploads one video picked through a content Uri, together with its title, and passes the server's
 * answer to UploadVideoActivity. upload builds an OkHttp RequestBody that reads the file from the
 * ContentResolver only when the body is written, rather than up front. onVideoEvent then takes the
 * answer of type 29 that matches the stored request.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.content.ContentResolver;
import android.net.Uri;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传视频: 选中的视频文件(content Uri)连同标题发给服务端
 */
public class UploadVideoPresenter extends BasePagePresenter<UploadVideoActivity> {

    /**
     * A soft reference, so the presenter does not by itself keep the activity; each entry point
     * returns once it is gone.
     */
    private final SoftReference<UploadVideoActivity> viewRef;
    private EMRequest uploadRequest;

    public UploadVideoPresenter(UploadVideoActivity view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    /**
     * Does nothing once the activity is gone; the title and Uri are not checked here.
     */
    public void upload(String title, final Uri video) {
        UploadVideoActivity view = viewRef.get();
        if (view == null) {
            return;
        }
        final ContentResolver resolver = view.getContentResolver();
        // Asked for once, up front; a Uri with no known type is sent as video/mp4.
        final String type = resolver.getType(video);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(type == null ? "video/mp4" : type);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Opened anew on each write, so a body written twice reads the file twice; a null
                // stream makes the write throw an IOException.
                InputStream in = resolver.openInputStream(video);
                if (in == null) {
                    throw new IOException("cannot read " + video);
                }
                // try-with-resources closes the Okio source, and with it the input stream, even
                // when writing fails.
                try (Source source = Okio.source(in)) {
                    sink.writeAll(source);
                }
            }
        };
        // The file name is the Uri's last path segment, or video.mp4 when it has none.
        String name = video.getLastPathSegment();
        uploadRequest = QkdApi.video().uploadVideo(title, name == null ? "video.mp4" : name, body);
    }

    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        UploadVideoActivity view = viewRef.get();
        if (event.type != 29 || view == null || uploadRequest == null || uploadRequest.requestId != event.requestId) {
            return;
        }
        // Cleared, so a repeated event with the same id is not passed to the activity twice.
        uploadRequest = null;
        view.onUploadResult(event.success, event.code);
    }
}

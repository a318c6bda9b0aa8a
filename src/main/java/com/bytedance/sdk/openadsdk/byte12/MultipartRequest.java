/*
 * Builds a multipart/form-data request body from two maps, one of text fields and one of form
 * names mapped to file paths, and turns the reply bytes into a String for the listener. Callers
 * fill the maps with addStringParam, addFileParam or setFileParams before the body is requested.
 * getBody then writes every text part, every file part and a closing delimiter into one reused
 * buffer. getBodyContentType advertises the same per-instance boundary that getBody writes, so the
 * two must stay in step.
 */
package com.bytedance.sdk.openadsdk.byte12;

import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.j;
import com.bytedance.sdk.adnet.core.m;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    private Map<String, String> stringParams = null;

    private Map<String, String> fileParams = null;

    /**
     * Fixed at construction from the clock, so getBodyContentType and every getBody call on this
     * instance use the same delimiter.
     */
    private final String boundary = "Volley-" + System.currentTimeMillis();

    private final String lineEnd = "\r\n";

    private final String twoHyphens = "--";

    private m.a<String> listener;

    private final Object lock;

    /**
     * Shared buffer that getBody resets and refills on each call; the returned array is a copy
     * taken at the end.
     */
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    public MultipartRequest(String url, m.a<String> listener) {
        super(1, url, listener);
        this.listener = listener;
        lock = new Object();
        stringParams = new HashMap<>();
        fileParams = new HashMap<>();
    }

    private void writeBoundary() throws IOException {
        String centerBarNew = "--" + boundary + "\r\n";
        outputStream.write(centerBarNew.getBytes());
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        try {
            // Clearing first stops a repeated getBody call from appending a second body after the
            // first one.
            outputStream.reset();
            // DataOutputStream writes straight through to outputStream without buffering, so its
            // header lines stay in order with the raw writes from writeBoundary and the file copy
            // loop.
            DataOutputStream dos = new DataOutputStream(outputStream);
            Iterator<String> iterator = stringParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                writeBoundary();
                dos.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
                dos.writeBytes("Content-Disposition: form-data; "
                        + "name=\"" + key + "\"\r\n");
                dos.writeBytes("Content-Transfer-Encoding: 8bit\r\n\r\n");
                // writeBytes keeps only the low byte of each char, which is why the value is
                // URL-encoded first; for example the value "x y" is sent as "x+y".
                dos.writeBytes(URLEncoder.encode(stringParams.get(key),"UTF-8"));
                dos.writeBytes("\r\n");
            }

            iterator = fileParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                writeBoundary();
                File file = new File(fileParams.get(key));
                dos.writeBytes("Content-Type: application/octet-stream\r\n");
                dos.writeBytes("Content-Disposition: form-data; "
                        + "name=\"" + key + "\"; filename=\"" + URLEncoder.encode(file.getName(),"UTF-8") + "\"\r\n");
                dos.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n");
                // The file is copied into the body in 4 KB chunks; a missing or unreadable path
                // throws and ends in the catch below.
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                fileInputStream.close();
                dos.writeBytes("\r\n");
            }
            // The body ends with a blank line and then the boundary followed by two hyphens.
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--\r\n");
            return outputStream.toByteArray();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public Request<String> addStringParam(String key, String value) {
        stringParams.put(key, value);
        return this;
    }

    /**
     * Pairs with an empty key or path are dropped without notice; the value is a file path that
     * getBody opens later.
     */
    public Request<String> addFileParam(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        fileParams.put(key, value);
        return this;
    }

    /**
     * Replaces the whole map, so entries from earlier addFileParam calls are lost and later
     * addFileParam calls write into the map passed here.
     */
    public MultipartRequest setFileParams(Map<String, String> fileParams) {
        this.fileParams = fileParams;
        return this;
    }

    @Override
    protected m<String> a(j response) {
        String parsed;
        try {
            // Decodes the reply bytes with the charset name derived from response.c; if that
            // charset is unsupported the platform default is used instead.
            parsed = new String(response.b, com.bytedance.sdk.adnet.b.b.a(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return m.a(parsed, com.bytedance.sdk.adnet.b.b.a(response));
    }

    @Override
    protected void a(m<String> response) {
        m.a listener;
        // The listener is read under the lock and called outside it, so the callback never runs
        // while the lock is held.
        synchronized (this.lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.a(response);
        }
    }
}

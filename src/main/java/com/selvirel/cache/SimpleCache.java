/*
 * Stores values on disk in a simple_cache folder under the app's files dir, one file per key,
 * named by MD5Utils.getMD5Code of the key. A text value is stored as an expiry in milliseconds, a
 * newline and the text, and getAsString deletes an expired entry when it reads it. An object is
 * stored as Java serialization bytes. All access goes through one instance whose public methods
 * synchronize on it.
 */
package com.selvirel.cache;

import android.content.Context;

import com.norvarel.framework.core.security.MD5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A disk cache in the app's files dir: one file per key, holding a text value (with an optional
 * lifetime) or a serialized object.
 */
public class SimpleCache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Created by the first call to get and kept for the whole process, bound to the files dir of
     * that first context.
     */
    private static SimpleCache instance;

    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
    }

    public static synchronized SimpleCache get(Context context) {
        if (instance == null) {
            instance = new SimpleCache(new File(context.getFilesDir(), "simple_cache"));
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, MD5Utils.getMD5Code(key));
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * Keeps the value for saveTime seconds; forever when saveTime <= 0.
     */
    public synchronized void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // An expiry of 0 means no limit. For saveTime 60 at clock 1,000,000 ms the stored header
        // is 1060000. Multiplying by 1000L keeps the product in long: 3,000,000 seconds is
        // 3,000,000,000 ms, beyond the int range.
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        write(key, (expiry + "\n" + value).getBytes(UTF_8));
    }

    /** The text kept under key, or null when there is none or it has expired. */
    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        String text = new String(data, UTF_8);
        // Only the first newline splits the header from the value, so a value may contain
        // newlines. A file with no newline, or a header that is not a number, throws inside the
        // try and yields null.
        int split = text.indexOf('\n');
        try {
            long expiry = Long.parseLong(text.substring(0, split));
            if (expiry > 0 && System.currentTimeMillis() > expiry) {
                remove(key);
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return text.substring(split + 1);
    }

    public synchronized void writeObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object serialized under key, or null when there is none. */
    public synchronized Object readObject(String key) throws IOException, ClassNotFoundException {
        // Expects a file stored by writeObject; reading a key stored with put fails with an
        // IOException from ObjectInputStream.
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return in.readObject();
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private void write(String key, byte[] data) {
        dir.mkdirs();
        // The data goes to a .tmp file first and is then renamed onto the key's file. A failed
        // write or rename deletes only the temp file and leaves the previous value as it was.
        File tmp = new File(dir, file(key).getName() + ".tmp");
        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file(key))) {
            tmp.delete();
        }
    }

    private byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return n == data.length ? data : Arrays.copyOf(data, n);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Computes a file's MD5 as lower-case hex. It streams the file through MessageDigest in 8 KB
 * chunks, so large files are never loaded whole. The stream is closed by try-with-resources on
 * every path.
 */
package com.selvirel.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {

    public static class MD5 {

        /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
        public static String getFileMd5(File file) {
            // Null, missing paths and directories all return null before any stream is opened.
            if (file == null || !file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    md.update(buffer, 0, n);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : md.digest()) {
                    // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"
                    // instead of a sign-extended value. The result is always 32 characters.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (IOException | NoSuchAlgorithmException e) {
                // A read failure gives the same null as a missing file, so callers cannot tell the
                // two apart.
                return null;
            }
        }
    }
}

/*
 * Streams the file through MessageDigest in 8 KB chunks and compares the hex text of the digest.
 * Every failure returns false instead of throwing: an empty expected value, a missing file, a read
 * error or a missing algorithm.
 */
package com.iqiyi.ivrcinema.download;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Checker {

    // true when the file's MD5 equals the expected hex digest, in any letter case
    public static boolean verify(String path, String md5) {
        // Null or empty input returns false without opening the file.
        if (md5 == null || md5.length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the byte into an unsigned value and %02x pads it to two
                // digits: -1 gives ff and 10 gives 0a. The 16 MD5 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

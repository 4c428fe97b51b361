/*
 * Encrypts by prefixing a fresh random IV to the AES-CBC ciphertext and Base64-encoding both;
 * decrypt splits them again. Both paths get the key through key(), which creates and stores it on
 * first use, and both turn any exception into an empty string.
 */
package org.velreren.basecore.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.context.AppContextHolder;

/**
 * AES/CBC of text to Base64 and back, under a random key that the app keeps in its private
 * preferences; "" when the app context is not set or the text cannot be handled.
 */
public class AesUtils {

    public static String encrypt(String text) {
        try {
            // A new IV per call means the same text encrypts differently each time; for "abc", 16
            // IV bytes plus 16 padded cipher bytes give 32 bytes, which is 44 Base64 characters.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV, and input shorter than that throws, so the method
            // returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized so two first calls cannot each create and store a different key. apply updates
     * the in-memory preferences at once, so the next call reads the same key.
     */
    private static synchronized SecretKeySpec key() {
        SharedPreferences preferences = AppContextHolder.appContext.getSharedPreferences("aes_key", Context.MODE_PRIVATE);
        String key = preferences.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("key", key).apply();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}

/*
 * Encrypts strings into upper-case hex and decrypts them back with AES under one key held in the
 * class. Both directions build a fresh cipher on each call and turn any exception into "".
 */
package com.xy.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding with the project's key; cipher text is upper-case hex. */
public class AES {
    private static final String KEY = "Qm7rT2vX9kLp4WzE";

    /**
     * A new Cipher on each call means encode and decode share no cipher state between threads. The
     * key string's UTF-8 bytes must have a valid AES key length, or init throws.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    public static String encode(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Masking keeps the byte in 0..255, so -1 prints as FF; every byte gives exactly
                // two digits.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns "" when the text is not hex or does not decrypt with the key. */
    public static String decode(String hex) {
        try {
            if (hex.length() % 2 != 0) return "";
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                // Each pair of hex digits becomes one byte; a pair that is not hex throws and ends
                // in "".
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

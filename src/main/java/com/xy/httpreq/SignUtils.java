package com.xy.httpreq;

import java.security.SecureRandom;

/** Nonce and time of signed requests. */
public class SignUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** 16 random letters and digits. */
    public static String getNonceStr() {
        StringBuilder sb = new StringBuilder();
        // Each of the 16 characters is drawn on its own from the 62 in CHARS, so a character can
        // repeat.
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Current time in milliseconds. */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}

package com.peldavo.gids.baselibs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Random strings, and the request encoding of parameter values: the UTF-8 text of the value in
 * Base64 (no line breaks), with null sent as "".
 */
public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String encode(Object value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String toParam(Object value) {
        return encode(value);
    }

    public static String toParamValue(Object value) {
        return encode(value);
    }

    public static String toRequestParam(Object value) {
        return encode(value);
    }

    /** "1.2.3" is shown as "V1.2.3". */
    public static String formatVersion(String versionName) {
        return "V" + (versionName == null ? "" : versionName);
    }
}

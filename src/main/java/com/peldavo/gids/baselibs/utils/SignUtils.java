package com.peldavo.gids.baselibs.utils;

/**
 * The signature of a request: the MD5 digest of the text that is signed.
 */
public class SignUtils {
    public static String sign(String text) {
        return Md5Utils.md5(text);
    }
}

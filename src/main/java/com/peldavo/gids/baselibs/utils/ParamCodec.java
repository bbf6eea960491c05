package com.peldavo.gids.baselibs.utils;

/**
 * Encodes one request parameter value the way RandomUtils does.
 */
public class ParamCodec {
    public static String encode(String value) {
        return RandomUtils.encode(value);
    }
}

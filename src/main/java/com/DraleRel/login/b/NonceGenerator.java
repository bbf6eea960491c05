/*
 * Produces a nonce as a random 20-character string from RandomUtils.
 */
package com.DraleRel.login.b;

import com.peldavo.gids.baselibs.utils.RandomUtils;

public class NonceGenerator {

    /**
     * 生成nonce
     */
    public static String generate() {
        return RandomUtils.randomString(20);
    }
}

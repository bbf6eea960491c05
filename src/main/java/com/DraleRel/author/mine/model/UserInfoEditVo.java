/*
 * Edit payload for a user profile, sent as a string map. The constants name the same fields that
 * UserInfo has: name, avatar, sign, gender and age.
 */
package com.DraleRel.author.mine.model;

import java.io.Serializable;
import java.util.Map;

public class UserInfoEditVo implements Serializable {
    private static final long serialVersionUID = 1546844889306835730L;

    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String SIGN = "sign";
    public static final String GENDER = "gender";
    public static final String AGE = "age";

    public Map<String, String> user;

}

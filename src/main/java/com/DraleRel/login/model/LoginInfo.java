/*
 * Serializable holder whose public fields are read directly; LoginRemoteData checks auth_token and
 * yunxin_token on it.
 */
package com.DraleRel.login.model;

import com.DraleRel.author.mine.model.UserExtData;

import java.io.Serializable;

/**
 * 登录接口返回的用户信息
 */

public class LoginInfo implements Serializable {

    private static final long serialVersionUID = -583974170054857516L;
    public LoginUser user;
    public String auth_token;
    public boolean first_login;
    public YunxinToken yunxin_token;
    public UserExtData ext;


    public class LoginUser implements Serializable {

        private static final long serialVersionUID = 8184812900498860598L;

        public String id;
        public String name;
        public String sign;
        public String avatar;
        public String age;
        public int gender;
        public String created_at;
        public String updated_at;
        /**
         * Starts at -1, unlike gender, which starts at 0, so a status that is never assigned stays
         * -1.
         */
        public int status = -1;
    }
}

/*
 * Holds a parsed reply whose data field carries one user's profile; the envelope and the nested
 * profile each implement Serializable with their own serialVersionUID.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of users/getUserInfo: the plain profile of one user.
 */
public class UserInfoRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo data;

    /**
     * Non-static inner class, so each UserInfo holds a hidden reference to its outer response, and
     * serializing it writes that response as well.
     */
    public class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public int gender;
        public int age;
        public String name;
        public String avatar;
        public String big_avatar;
        public String sign;
    }
}

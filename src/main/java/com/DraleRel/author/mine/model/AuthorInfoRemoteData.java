/*
 * Response model for an author profile. It adds a data payload to LemonRemoteData. The payload
 * holds the user's basic info (id, gender, age, name, avatar variants, signature) and extended
 * data carrying labels and an inv_code.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class AuthorInfoRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -7384690269109146897L;

    public Author data;

    public class Author implements Serializable {
        private static final long serialVersionUID = 5139606233640940081L;

        public UserInfo user;
        public UserExtData ext;
    }

    public class UserInfo implements Serializable {
        private static final long serialVersionUID = -513482077744922335L;

        public String id;
        public int gender;
        public int age;
        public String name;
        public String avatar;
        public String big_avatar;
        public String sign;
    }
}

/*
 * Holds a circle's detail fields and member list as read from the server, plus a helper that
 * builds a fixed member list.
 */
package com.DraleRel.circle.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleDetailBean implements Serializable {

    public String group_id;

    public String th_img;

    public String th_info;

    public int total;

    public int th_hot;

    public String th_name;

    public int is_sub;

    public int open;

    public List<Users> users;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing bean, which is
     * why getFakeUsers can create it directly.
     */
    public class Users implements Serializable {
        public String avatar;

        public int role;

        public String medal;

    }

    /**
     * Builds six members that have only an avatar set, leaving role and medal at their defaults (0
     * and null); the list is new on each call, so callers may change it.
     */
    public List<Users> getFakeUsers() {
        List<Users> fakeUsers = new ArrayList<>();

        Users user1 = new Users();
        user1.avatar = "http://cdn.example/avatar2.jpg";
        fakeUsers.add(user1);

        Users user2 = new Users();
        user2.avatar = "http://cdn.example/avatar6.jpg";
        fakeUsers.add(user2);

        Users user3 = new Users();
        user3.avatar = "http://cdn.example/avatar1.jpg";
        fakeUsers.add(user3);

        Users user4 = new Users();
        user4.avatar = "http://cdn.example/avatar5.jpg";
        fakeUsers.add(user4);

        Users user5 = new Users();
        user5.avatar = "http://cdn.example/avatar3.jpg";
        fakeUsers.add(user5);

        Users user6 = new Users();
        user6.avatar = "http://cdn.example/avatar4.jpg";
        fakeUsers.add(user6);

        return fakeUsers;
    }
}

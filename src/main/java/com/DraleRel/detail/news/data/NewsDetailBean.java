package com.DraleRel.detail.news.data;

import java.io.Serializable;

/**
 * A text-and-picture article to show in NewsDetailActivity: its feed id, its HTML body and its
 * author.
 */
public class NewsDetailBean implements Serializable {
    public String feed_id;
    public String html;
    public AuthorInfo author;

    public NewsDetailBean(String feedId, String html, AuthorInfo author) {
        this.feed_id = feedId;
        this.html = html;
        this.author = author;
    }

    public static class AuthorInfo implements Serializable {
        public String id;
        public String name;
        public String avatar;

        public AuthorInfo(String id, String name, String avatar) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
        }
    }
}

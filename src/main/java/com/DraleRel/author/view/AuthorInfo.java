/*
 * A serializable record of an author's profile, with string fields that default to empty. Static
 * factories copy fields from a user session, a feed author, remote profile data or follow lists.
 * They differ on null input. parse, the remote-data factories and the follow factories return
 * null, while fromFeedUserInfo returns an all-default object. From stores its arguments as given.
 * gender and ext are public and can also be set directly.
 */
package com.DraleRel.author.view;

import android.content.Context;

import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.author.mine.model.UserExtData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;

public class AuthorInfo implements Serializable {
    /**
     * Fixed so that instances serialized earlier can still be read; changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = -8394683657381006302L;
    /**
     * Strings default to empty so the getters return "" unless a setter or factory stores null.
     */
    private String uid = "";		//用户id
    private String icon = "";		//用户头像地址
    private String bigIcon = "";	//大头像地址
    private String name = "";		//用户昵称
    private String age = "";		//用户年龄
    private String sign = "";		//用户个性签名
    /**
     * 0 unless set.
     */
    public int gender;		//用户性别
    /**
     * null unless a factory or setter fills it.
     */
    public UserExtData ext;

    public AuthorInfo() {
    }

    public AuthorInfo(String uid) {
        this();
        this.uid = uid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public UserExtData getExt() {
        return ext;
    }


    public void setExt(UserExtData Ext) {
        this.ext = Ext;
    }

    /**
     * A null user gives null. A logged-in user has their profile copied, but bigIcon stays empty.
     * A logged-out user gets placeholder name and sign strings from resources, an empty uid,
     * gender 0 and no ext.
     */
    public static AuthorInfo parse(User user) {
        AuthorInfo info = null;
        if (user != null) {
            info = new AuthorInfo();
            if (user.isLogin()) {
                info.setUid(user.getId());
                info.setIcon(user.getAvatar());
                info.setName(user.getName());
                info.setAge(user.getAge());
                info.setSign(user.getSign());
                info.setGender(user.getGender());
                // The ext record carries only the invite code and symbol.
                UserExtData aUserExtData = new UserExtData();
                aUserExtData.inv_code = user.getInvCode();
                aUserExtData.symbol = user.getSymbol();
                info.setExt(aUserExtData);
            } else {
                Context context = AppContextHolder.getApplicationContextSafe();
                info.setUid("");
                info.setIcon("");
                info.setName(context.getString(R.string.jg));
                info.setAge("");
                info.setSign(context.getString(R.string.jh));
                info.setGender(0);
                info.setExt(null);
            }
        }
        return info;
    }

    public static AuthorInfo fromFeedUserInfo(NewsFeedItem.FeedAuthor author) {
        AuthorInfo info = new AuthorInfo();
        if (author != null) {
            // Fields are set directly rather than through setters. A null author leaves every
            // field at its default.
            info.uid = author.id;
            info.name = author.name;
            info.icon = author.avatar;
        }
        return info;
    }

    /**
     * No null checks here: a null argument is stored as null, replacing the "" default.
     */
    public static AuthorInfo From(String authorId, String authorName, String avatar) {
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.uid = authorId;
        authorInfo.name = authorName;
        authorInfo.icon = avatar;
        return authorInfo;
    }

    public static AuthorInfo fromUserInfoRemoteData(UserInfoRemoteData.UserInfo userInfo) {
        if (userInfo != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            authorInfo.setUid(userInfo.id);
            // Age is turned into text with String.valueOf, so a numeric 25 becomes "25".
            authorInfo.setAge(String.valueOf(userInfo.age));
            authorInfo.setGender(userInfo.gender);
            authorInfo.setName(userInfo.name);
            authorInfo.setSign(userInfo.sign);
            authorInfo.setIcon(userInfo.avatar);
            authorInfo.setBigIcon(userInfo.big_avatar);
            return authorInfo;
        }
        return null;
    }

    public static AuthorInfo fromAuthorInfoRemoteData(AuthorInfoRemoteData.Author entity) {
        if (entity != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            AuthorInfoRemoteData.UserInfo userInfo = entity.user;
            // A missing user block leaves the profile fields at their defaults, but ext is still
            // copied from the entity.
            if (userInfo != null) {
                authorInfo.setUid(userInfo.id);
                authorInfo.setAge(String.valueOf(userInfo.age));
                authorInfo.setGender(userInfo.gender);
                authorInfo.setName(userInfo.name);
                authorInfo.setSign(userInfo.sign);
                authorInfo.setIcon(userInfo.avatar);
                authorInfo.setBigIcon(userInfo.big_avatar);
            }
            UserExtData ext = entity.ext;
            authorInfo.ext = ext;
            return authorInfo;
        }
        return null;
    }

    public static AuthorInfo fromFollowFeedInfo(FollowFeedItem feedItem) {
        if (feedItem != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            // Follow items give only id, name, sign and avatar; age, gender, bigIcon and ext stay
            // at their defaults.
            authorInfo.setUid(feedItem.author_id);
            authorInfo.setName(feedItem.name);
            authorInfo.setSign(feedItem.sign);
            authorInfo.setIcon(feedItem.avatar);
            return authorInfo;
        }
        return null;
    }

    public static AuthorInfo fromFollowerFeedInfo(FollowerFeedItem fFollow) {
        if (fFollow != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            // Follower items supply the id as uid, where follow items use author_id.
            authorInfo.setUid(fFollow.uid);
            authorInfo.setName(fFollow.name);
            authorInfo.setSign(fFollow.sign);
            authorInfo.setIcon(fFollow.avatar);
            return authorInfo;
        }
        return null;
    }
}

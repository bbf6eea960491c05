/*
 * Wraps one entry-point tag as a serializable value. Callers pick one of the string constants
 * below, or any other string, and read it back through getReportExt.
 */
package com.DraleRel.login.model;

import java.io.Serializable;

/**
*
 * 登录入口来源信息，用于登录数据上报
*
* */
public class LoginFrom implements Serializable {

    private static final long serialVersionUID = -6744054970449802713L;
    /**
     * The only constructor always overwrites this empty default, so a null argument leaves
     * reportExt null.
     */
    private String reportExt = "";

    public static final String SYS_MSG_LIST = "noti";

    /**
     * UNSET is the empty string, the same value as the field's initial default.
     */
    public static final String UNSET = "";
    //评论框
    public static final String CHAT_INPUT = "chat_input";
    //游戏分享
    public static final String CHAT_GAME_SHARE = "chat_gameshare";
    //红包
    public static final String CHAT_REDBAG = "chat_redbag";

    public static final String EXPLORE = "explore";
    public static final String FEED_COMMENT = "feed_comment";
    public static final String FEED_FOLLOW = "feed_follow";
    public static final String FOLLOW_PAGE = "follow_page";
    public static final String GAMECENTERBLACKJACK = "gamecenterblackjack";
    public static final String GAME_COMMENT = "game_comment";
    public static final String GAME_RANK = "game_rank";
    public static final String GAME_SHARE = "game_share";
    /**
     * Several tags differ from their constant names. GREET is noti_greet, next to SYS_MSG_LIST's
     * noti, and JOIN_CIRCLE is join_topic. Reports carry the string, not the constant name.
     */
    public static final String GREET = "noti_greet";
    public static final String INVITE_CODE = "invitecode_banner";
    public static final String JOIN_CIRCLE = "join_topic";
    public static final String JOIN_CIRCLE_FRIEND = "join_topic_friend";
    public static final String ME_FOLLOW = "me_follow";
    public static final String ME_FOLLOWERS = "me_followers";
    public static final String ME_MYPOST = "me_mypost";
    public static final String ME_SIGNIN = "me_signin";
    public static final String POPUP_WITHDRAW_1 = "popup_withdraw_1";
    public static final String PUBLISH = "publish";
    public static final String TASK_DO = "task_do";
    public static final String TASK_SIGNIN = "task_signin";
    public static final String TOPIC_GAMES = "topic_games";
    public static final String TOPIC_PUBLISH = "topic_publish";
    public static final String USER_1V1CHAT = "user_1v1chat";
    public static final String USER_FOLLOW = "user_follow";

    public LoginFrom(String reportExt) {
        this.reportExt = reportExt;
    }

    public String getReportExt() {
        return reportExt;
    }
}

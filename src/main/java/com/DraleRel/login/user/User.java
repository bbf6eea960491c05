package com.DraleRel.login.user;

import android.text.TextUtils;

import com.DraleRel.author.mine.model.UserExtData;
import com.DraleRel.author.mine.model.UserLabelData;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.login.model.YunxinToken;

import java.util.List;

/**
 * The session of this process: the LoginInfo of the last login (third-party, guest, token refresh
 * or profile update). A session with an auth token and a user of status 0 is a logged-in account
 * (the status LoginManager.autoLogin asks of a stored login); any other session with an auth token
 * is a guest (the server gives a guest's user status 1).
 */
public class User {

    private static volatile User instance;

    /**
     * Replaced as a whole on every login, so readers always see one consistent LoginInfo.
     */
    private volatile LoginInfo loginInfo;

    private User() {
    }

    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * Makes info the current session and caches it for the next start (LoginManager.autoLogin
     * reads it back). Null is ignored and keeps the current session.
     */
    public static void saveUserInfo(LoginInfo info) {
        if (info == null) {
            return;
        }
        getInstance().loginInfo = info;
        LoginManager.getInstance().saveLoginInfo(info);
    }

    /**
     * Drops the session held in memory; the cached copy is cleared by LoginManager.
     */
    public void clear() {
        loginInfo = null;
    }

    /**
     * An account session: a guest's user has a status other than 0 (LoginManager.autoLogin reads
     * it the same way).
     */
    public boolean isLogin() {
        LoginInfo info = loginInfo;
        return info != null && !TextUtils.isEmpty(info.auth_token)
                && info.user != null && !TextUtils.isEmpty(info.user.id) && info.user.status == 0;
    }

    public boolean isGuestLogin() {
        LoginInfo info = loginInfo;
        return info != null && !TextUtils.isEmpty(info.auth_token) && !isLogin();
    }

    public String getAuthToken() {
        LoginInfo info = loginInfo;
        return info != null ? info.auth_token : null;
    }

    public String getId() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.id : null;
    }

    public String getName() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.name : null;
    }

    public String getAvatar() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.avatar : null;
    }

    public String getAge() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.age : null;
    }

    /**
     * 1 male, 2 female, 0 when unknown.
     */
    public int getGender() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.gender : 0;
    }

    public String getSign() {
        LoginInfo.LoginUser user = getUser();
        return user != null ? user.sign : null;
    }

    public String getYunxinAccount() {
        YunxinToken token = getYunxin();
        return token != null ? token.account : null;
    }

    public String getYunxinToken() {
        YunxinToken token = getYunxin();
        return token != null ? token.token : null;
    }

    public String getInvCode() {
        UserExtData ext = getExt();
        return ext != null ? ext.inv_code : null;
    }

    public List<UserLabelData> getSymbol() {
        UserExtData ext = getExt();
        return ext != null ? ext.symbol : null;
    }

    private LoginInfo.LoginUser getUser() {
        LoginInfo info = loginInfo;
        return info != null ? info.user : null;
    }

    private YunxinToken getYunxin() {
        LoginInfo info = loginInfo;
        return info != null ? info.yunxin_token : null;
    }

    private UserExtData getExt() {
        LoginInfo info = loginInfo;
        return info != null ? info.ext : null;
    }
}

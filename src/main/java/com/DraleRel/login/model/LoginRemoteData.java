/*
 * Extends the base response check with rules on the login payload.
 */
package com.DraleRel.login.model;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.media2.AppConfig;

import java.io.Serializable;

/**
 * 注册登录用的远程数据
 */

public class LoginRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 1355276210972514750L;
    public LoginInfo data;

    @Override
    public boolean dataIsValid() {
        // Validity needs a non-empty auth_token. When chat is supported, yunxin_token must also
        // have a non-empty account and token, so a null yunxin_token fails only in that case.
        return super.dataIsValid() && (data != null) && !TextUtils.isEmpty(data.auth_token)
                //如果带聊天，还需要判断yunxin_token
                && (!AppConfig.isChatSupported() || (data.yunxin_token != null && !TextUtils.isEmpty(data.yunxin_token.account) && !TextUtils.isEmpty(data.yunxin_token.token)));
    }
}

package com.DraleRel.login.model;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * First step of guest login: a one-time token, its time stamp and the salt that signs the second
 * step.
 */
public class GuestTokenRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = -1953170356425804452L;

    public GuestToken data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && !TextUtils.isEmpty(data.token)
                && !TextUtils.isEmpty(data.ts);
    }

    public static class GuestToken implements Serializable {

        private static final long serialVersionUID = 4830177923059286127L;

        public String token;
        public String ts;
        public String salt;
    }
}

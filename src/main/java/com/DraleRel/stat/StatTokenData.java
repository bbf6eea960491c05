package com.DraleRel.stat;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Temporary credentials and target of the log upload (Aliyun SLS).
 */
public class StatTokenData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 7262913375041823316L;

    public StatTokenBean data;

    public static class StatTokenBean implements Serializable {

        private static final long serialVersionUID = -4490721262807430178L;

        public String endpoint;
        public String logproject;
        public String logstore;
        public Credentials credentials;
        /**
         * Expiry of the credentials in seconds since the epoch; 0 or less never expires.
         */
        public long expireTime;
        /**
         * Local clock minus server clock in milliseconds; expiry checks subtract it from the
         * local time.
         */
        public long diffTime;

        /**
         * Takes the expiry from credentials.Expiration (UTC, e.g. "2024-03-01T08:30:00Z") when
         * the server gave no expireTime.
         */
        public void utcToLocal() {
            if (expireTime > 0 || credentials == null || TextUtils.isEmpty(credentials.Expiration)) {
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = format.parse(credentials.Expiration);
                expireTime = date.getTime() / 1000L;
            } catch (ParseException e) {
                expireTime = 0;
            }
        }
    }

    public static class Credentials implements Serializable {

        private static final long serialVersionUID = 3318496250162640592L;

        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;
    }
}

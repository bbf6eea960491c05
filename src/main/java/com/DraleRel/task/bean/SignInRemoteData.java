/*
 * Sign-in history response: data holds a list of per-day SignInDataDetail records, the week's
 * sign-in count, a coin list and an int flag for today.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class SignInRemoteData extends LemonRemoteData {
    public historySignInData data;

    public class historySignInData implements Serializable{
        public List<SignInDataDetail> list;
        public int week_signin_cnt;
        public List<Integer> coins;
        public int today_is_signed;

    }

    /**
     * Static, unlike historySignInData, so it needs no enclosing response instance.
     */
    public static class SignInDataDetail implements Serializable{
        public int id;
        public int user_id;
        public int coin;
        public int week_day;
        public int year_week;
        public int textcolor;
        public int istoday;
        public int issignin;
        public String created_at;
        public String updated_at;
    }

}

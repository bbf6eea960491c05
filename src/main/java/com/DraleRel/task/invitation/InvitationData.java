/*
 * Holds the invitation response body: one data object whose type picks the banner layout and link,
 * plus reward, apprentice, earned and income counts.
 */
package com.DraleRel.task.invitation;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class InvitationData extends LemonRemoteData {

    public InvitationBean data;

    public static class InvitationBean implements Serializable {
        // 跳转邀请码页面
        public static final int TYPE_APPRENTICE = 1;
        // 跳转我的邀请页面
        public static final int TYPE_INVITATION = 2;
        // 跳转我的邀请页面
        public static final int TYPE_INCOME = 3;
        // 邀请好友获得的奖励
        public int reward;

        /**
         * Expected to match one of the three TYPE constants; other values leave the banner's texts
         * unchanged.
         */
        public int type;

        public int apprentices;

        //累计收益
        public int earned;
        //徒弟赚钱
        public int income;
    }
}

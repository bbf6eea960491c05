// Stand-in for the NetEase IM SDK: a team as the logged-in account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getName();

    String getIcon();

    int getMemberCount();

    /** the app server's extension (JSON text) */
    String getExtServer();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    /** whether the logged-in account is a member */
    boolean isMyTeam();
}

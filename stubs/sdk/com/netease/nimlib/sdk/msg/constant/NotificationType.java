// Stand-in for the NetEase IM SDK: kinds of team notification messages (the stand-in writes PassTeamApply on join, LeaveTeam on quit).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    undefined(-1), KickMember(1), LeaveTeam(2), PassTeamApply(5);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the NetEase IM SDK: teams kept by the in-memory server: query, join (a team id not seen before is taken as one the
// app server made, and is made on first join), mute and quit.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamService {
    /** the team as stored locally, or null */
    Team queryTeamBlock(String teamId);

    InvocationFuture<Team> queryTeam(String teamId);

    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    InvocationFuture<Void> quitTeam(String teamId);

    void refreshTeamMessageReceipt(List<IMMessage> messages);
}

// Stand-in for the NetEase IM SDK: teams on the in-memory server for the logged-in account: query, join (free
// join; a team id not seen before is one the app's server made and is made on the first join), the member's
// notify setting (mute), quit, and the team observers. Joins and quits leave a team notification in the team.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

final class TeamServiceImpl implements TeamService, TeamServiceObserver {

    @Override
    public Team queryTeamBlock(String teamId) {
        synchronized (StandInServer.LOCK) {
            StandInServer.TeamRecord team = StandInServer.teams.get(teamId);
            String account = StandInServer.account;
            return team != null && account != null && team.known.contains(account) ? team.viewFor(account) : null;
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        synchronized (StandInServer.LOCK) {
            StandInServer.TeamRecord team = StandInServer.teams.get(teamId);
            if (team == null) {
                return new StandInFuture<Team>().finish(ResponseCode.RES_TEAM_ENOTEXIST, null);
            }
            return new StandInFuture<Team>().finish(ResponseCode.RES_SUCCESS, team.viewFor(StandInServer.account));
        }
    }

    /**
     * The postscript is ignored in this stub. In the NetEase SDK, the postscript goes with a join
     * request to the team's managers when the team needs their approval. Here every join is free,
     * so nothing ever carries the postscript.
     */
    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        synchronized (StandInServer.LOCK) {
            String account = StandInServer.account;
            if (account == null) {
                return new StandInFuture<Team>().finish(ResponseCode.RES_EXCEPTION, null);
            }
            if (TextUtils.isEmpty(teamId)) {
                return new StandInFuture<Team>().finish(ResponseCode.RES_EPARAM, null);
            }
            StandInServer.TeamRecord team = StandInServer.team(teamId);
            if (team.members.contains(account)) {
                return new StandInFuture<Team>().finish(ResponseCode.RES_TEAM_ALREADY_IN, null);
            }
            if (team.members.size() >= StandInServer.TEAM_CAPACITY) {
                return new StandInFuture<Team>().finish(ResponseCode.RES_TEAM_ECOUNT_LIMIT, null);
            }
            team.addMember(account);
            StandInServer.notifyTeam(team, account, NotificationType.PassTeamApply);
            StandInServer.memberChanged(team, account, true);
            return new StandInFuture<Team>().finish(ResponseCode.RES_SUCCESS, team.viewFor(account));
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (StandInServer.LOCK) {
            StandInServer.TeamRecord team = StandInServer.teams.get(teamId);
            int code = check(team);
            if (code == ResponseCode.RES_SUCCESS) {
                team.notifyTypes.put(StandInServer.account, notifyType);
            }
            return new StandInFuture<Void>().finish(code, null);
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        synchronized (StandInServer.LOCK) {
            StandInServer.TeamRecord team = StandInServer.teams.get(teamId);
            int code = check(team);
            if (code == ResponseCode.RES_SUCCESS) {
                String account = StandInServer.account;
                team.members.remove(account);
                team.notifyTypes.remove(account);
                StandInServer.notifyTeam(team, account, NotificationType.LeaveTeam);
                StandInServer.emit(StandInServer.TEAM_REMOVE, team.viewFor(account));
            }
            return new StandInFuture<Void>().finish(code, null);
        }
    }

    /** RES_SUCCESS when the team exists and the logged-in account is in it */
    private static int check(StandInServer.TeamRecord team) {
        String account = StandInServer.account;
        if (account == null) {
            return ResponseCode.RES_EXCEPTION;
        }
        if (team == null) {
            return ResponseCode.RES_TEAM_ENOTEXIST;
        }
        return team.members.contains(account) ? ResponseCode.RES_SUCCESS : ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
    }

    /** read receipts of team messages: the stand-in's teams keep none, so there is nothing to refresh */
    @Override
    public void refreshTeamMessageReceipt(List<IMMessage> messages) {
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        StandInServer.observe(StandInServer.TEAM_REMOVE, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        StandInServer.observe(StandInServer.MEMBER_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        StandInServer.observe(StandInServer.MEMBER_REMOVE, observer, register);
    }
}

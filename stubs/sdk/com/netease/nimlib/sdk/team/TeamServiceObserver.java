// Stand-in for the NetEase IM SDK: observers of team changes for the logged-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    /** the account left (or lost) the team */
    void observeTeamRemove(Observer<Team> observer, boolean register);

    /** members joined or changed */
    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.StandInService;

public class Team {
    private final String id;

    public Team(String id) {
        this.id = id;
    }

    /**
     * No team names are known, so the name is the id.
     */
    public String getName() {
        return id;
    }

    /**
     * As last set by TeamService.muteTeam.
     */
    public boolean mute() {
        return StandInService.isTeamMuted(id);
    }
}

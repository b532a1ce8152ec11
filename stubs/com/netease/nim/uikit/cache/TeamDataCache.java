// Stand-in for the NetEase UIKit (com.netease.nim.uikit), written from the app's callers.
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamDataCache {
    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Any id is a team: its name is the id and its mute flag the one TeamService.muteTeam set.
     */
    public Team getTeamById(String teamId) {
        return new Team(teamId);
    }

    /**
     * Answers on the main looper.
     */
    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        final Team team = getTeamById(teamId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(true, team);
            }
        });
    }
}

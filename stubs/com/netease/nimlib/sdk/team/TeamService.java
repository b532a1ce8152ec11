// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;

public interface TeamService {
    InvocationFuture<Void> muteTeam(String teamId, boolean mute);
}

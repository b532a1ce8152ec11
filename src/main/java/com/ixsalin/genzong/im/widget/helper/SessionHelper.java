package com.ixsalin.genzong.im.widget.helper;

import android.content.Context;
import android.content.Intent;

import com.ixsalin.genzong.im.bean.FriendBean;
import com.ixsalin.genzong.im.ui.ChatActivity;

/**
 * 打开聊天界面
 */
public class SessionHelper {

    /**
     * Opens the chat with one account.
     */
    public static void startP2PSession(Context context, String account) {
        FriendBean bean = new FriendBean();
        bean.setId(-1);
        bean.setFriend_user_name(account);
        startChat(context, bean);
    }

    /**
     * Opens the chat of a team.
     */
    public static void startTeamSession(Context context, String teamId) {
        FriendBean bean = new FriendBean();
        bean.setUser_name(teamId);
        startChat(context, bean);
    }

    /**
     * ChatActivity reads the FriendBean extra "ClanUserBean", shaped as a contacts row: a friend
     * (id not 0) with the account in friend_user_name, or the clan group row (id 0) with the team
     * id in user_name.
     */
    private static void startChat(Context context, FriendBean bean) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ClanUserBean", bean);
        context.startActivity(intent);
    }
}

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
        startChat(context, account);
    }

    /**
     * Opens the chat of a team.
     */
    public static void startTeamSession(Context context, String teamId) {
        startChat(context, teamId);
    }

    /**
     * ChatActivity reads the FriendBean extra "ClanUserBean"; the account or team id goes in its
     * user_name.
     */
    private static void startChat(Context context, String userName) {
        FriendBean bean = new FriendBean();
        bean.setUser_name(userName);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ClanUserBean", bean);
        context.startActivity(intent);
    }
}

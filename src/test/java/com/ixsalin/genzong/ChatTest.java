/*
 * Drives the app's screens through Robolectric against the shared stub server to check contacts,
 * friend requests, one-to-one and clan-group chat, push-notification handling and IM sign-out.
 * Tests first build server-side state with helpers such as befriend and clan, which call the
 * server's talk and data methods directly. They then sign in through the login screen and walk the
 * screens by clicking views and building the activities those clicks started. Server replies
 * arrive on other threads, so checks go through waitFor, which pumps the main looper until the
 * condition holds. Adapters, popups and loaded beans are read by reflection, and each test uses
 * its own phone numbers because one static server serves every test.
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.ui.AddUserActivity;
import com.ixsalin.genzong.im.ui.ChatActivity;
import com.ixsalin.genzong.im.ui.GroupSettingsActivity;
import com.ixsalin.genzong.ui.clan.ClanUserInfoActivity;
import com.ixsalin.genzong.ui.clan.ClanUserListActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.fragment.MainFragment;
import com.ixsalin.genzong.ui.main.fragment.chat.ChatContactsFragment;
import com.ixsalin.genzong.ui.main.fragment.chat.ChatContactsListFragment;
import com.ixsalin.genzong.ui.main.fragment.HomePageFragment;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInService;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, friends and chat; push notifications and IM sign-out. */
public class ChatTest extends AppTest {

    @Test
    public void seeMyContactsAndCallOrTextOne() {
        // Both accounts must exist and be friends before the main screen asks the server for
        // contacts.
        befriend("13811000011", "13811000012");
        MainActivity main = main("13811000011");
        ChatContactsFragment contacts = contacts(main);
        // The adapter is kept so that the last check can show there is still exactly one contact
        // row after the popup and item clicks.
        BaseAdapter rows = ReflectionHelpers.getField(contacts, "adapter");
        // The expected name is "用户" followed by the friend's last four digits, 0012 for
        // 13811000012.
        assertEquals("用户0012", ((TextView) row(contacts, 0).findViewById(R.id.chat_user_text)).getText().toString());

        // The row's more icon opens the UserPopupWindow, whose phone and message entries start a
        // dial intent and an SMS SENDTO intent for the friend's number.
        row(contacts, 0).findViewById(R.id.chat_more).performClick();
        UserPopupWindow popup = ReflectionHelpers.getField(contacts, "popupWindow");
        assertEquals("成员 用户0012", popup.menberText.getText().toString());
        popup.phoneText.performClick();
        assertEquals("tel:13811000012", nextStarted(main).getDataString());
        popup.messageText.performClick();
        Intent sms = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13811000012", sms.getDataString());

        // Position 0 of the refreshable list is the pull-to-refresh header, so position 1 is the
        // first contact; clicking it opens that friend's profile.
        list(contacts).performItemClick(null, 1, 0);
        Intent info = nextStarted(main);
        assertEquals(ClanUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("13811000012", info.getStringExtra("ClanUserName"));
        assertEquals(1, rows.getCount());
    }

    @Test
    public void acceptFriendRequests() {
        // Both accounts must exist before the request is made, because the apply call below names
        // both phones.
        login("13811000022");
        login("13811000021");
        call("user_friend_apply", "from_user_name", "13811000022", "to_user_name", "13811000021", "message", "hi");
        MainActivity main = main("13811000021");
        main.findViewById(R.id.tab_chat_text).performClick();
        idle(100);
        // The add-user row on the chat list tab is the way into the screen of pending friend
        // requests.
        tab(main, ChatContactsListFragment.class).getView().findViewById(R.id.add_user_layout).performClick();
        Intent open = nextStarted(main);
        assertEquals(AddUserActivity.class.getName(), open.getComponent().getClassName());

        AddUserActivity requests = Robolectric.buildActivity(AddUserActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.clan_notice_list)).getRefreshableView();
        // Waits for more than two rows so that position 1 holds a request with its accept button.
        waitFor(() -> list.getAdapter().getCount() > 2);
        TextView accept = list.getAdapter().getView(1, null, list).findViewById(R.id.add_user_text);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        waitFor(requests::isFinishing);
        // Accepting on the screen must leave the server with one friend for the receiver.
        assertEquals(1, call("user_friend_list", "user_name", "13811000021").getIntValue("count"));
    }

    @Test
    public void sendAFriendRequestOrConfirmOne() {
        // 31 founds the clan and 32 joins with approval, so each shows up in the other's member
        // list.
        clan("13811000031", "13811000032");
        ClanUserListActivity members = members("13811000031");
        // The more icon of 32's row opens the popup, and its add-friend entry shows a dialog whose
        // edit box is prefilled with the sender's display name.
        member(members, "13811000032").findViewById(R.id.clan_user_more_img).performClick();
        UserPopupWindow popup = ReflectionHelpers.getField(members, "popupWindow");
        popup.getContentView().findViewById(R.id.popup_add_user_text).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText greeting = (EditText) ((ViewGroup) ask.findViewById(R.id.custom_dialog_content)).getChildAt(0);
        assertEquals("我是用户0031请求添加您为好友...", greeting.getText().toString());
        // The positive button sends the request, and the toast confirms that the server accepted
        // it.
        ask.findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> "好友申请已发送".equals(lastToast()));

        ClanUserListActivity theirs = members("13811000032");
        // The receiver opens the sender's profile from its own member list; the same add-user
        // button there confirms the pending request.
        member(theirs, "13811000031").findViewById(R.id.clan_user_item_rl).performClick();
        ClanUserInfoActivity info = Robolectric.buildActivity(ClanUserInfoActivity.class, nextStarted(theirs)).setup().get();
        // The click is made only once the profile reply has shown the button and set bean, so the
        // confirmation acts on loaded user data.
        waitFor(() -> info.findViewById(R.id.add_user_text).isShown() && ReflectionHelpers.getField(info, "bean") != null);
        info.findViewById(R.id.add_user_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是", ((TextView) confirm.findViewById(R.id.custom_dialog_positive)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> "已添加好友".equals(lastToast()));
    }

    @Test
    public void deleteAFriend() {
        befriend("13811000041", "13811000042");
        MainActivity main = main("13811000041");
        ChatContactsFragment contacts = contacts(main);
        list(contacts).performItemClick(null, 1, 0);
        ClanUserInfoActivity info = Robolectric.buildActivity(ClanUserInfoActivity.class, nextStarted(main)).setup().get();
        // The title's right text reads "删除" once the profile has loaded for a friend, and the
        // title_right_ll area opens the confirm dialog.
        waitFor(() -> "删除".equals(text(info, R.id.text_right)));
        info.findViewById(R.id.title_right_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("好友删除后无法恢复", ((TextView) confirm.findViewById(R.id.custom_dialog_title)).getText().toString());
        // In this dialog the negative button carries out the delete, as the finishing screen and
        // the empty friend list show.
        confirm.findViewById(R.id.custom_dialog_negative).performClick();
        waitFor(info::isFinishing);
        assertEquals(0, call("user_friend_list", "user_name", "13811000041").getIntValue("count"));
    }

    @Test
    public void chatOneToOne() {
        befriend("13811000051", "13811000052");
        ActivityController<ChatActivity> mine = chatWithFirstContact("13811000051");
        // An empty message must add no line on the sender's side.
        send(mine.get(), "");
        idle(10);
        assertNull(lastLine(mine.get(), true));
        send(mine.get(), "你好");
        waitFor(() -> "你好".equals(lastLine(mine.get(), true)));
        // The sender's chat is destroyed before the friend's is opened, so the friend's screen
        // shows only what it loads itself.
        mine.destroy();

        ActivityController<ChatActivity> theirs = chatWithFirstContact("13811000052");
        // The friend sees the same words on the left, as an incoming line.
        waitFor(() -> "你好".equals(lastLine(theirs.get(), false)));
        theirs.destroy();
    }

    @Test
    public void chatShowsOnlyThisFriendsMessages() {
        befriend("13811000101", "13811000102");
        // 103 logs in last, so the IM message below is sent as 103 to 101, and 101 is not its
        // friend.
        login("13811000103");
        idle(10);
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("13811000101", SessionTypeEnum.P2P, "我是别人"), false);
        // 101's chat with its only contact, 102, must show none of 103's message.
        ActivityController<ChatActivity> mine = chatWithFirstContact("13811000101");
        idle(100);
        ListView lines = mine.get().findViewById(R.id.chat_context_list_view);
        assertEquals(0, lines.getAdapter().getCount());
        mine.destroy();
    }

    @Test
    public void chatInTheClanGroup() {
        // The returned clan id is also the IM team id; TeamDataCache is looked up by its string
        // form.
        int clan = clan("13811000061", "13811000062");
        MainActivity main = main("13811000061");
        ChatContactsFragment contacts = contacts(main);
        // For the clan owner, the first contact row opens ChatActivity directly, which is the
        // clan's group chat rather than a profile.
        list(contacts).performItemClick(null, 1, 0);
        ActivityController<ChatActivity> mine = Robolectric.buildActivity(ChatActivity.class, nextStarted(main)).setup();
        send(mine.get(), "大家好");
        waitFor(() -> "大家好".equals(lastLine(mine.get(), true)));

        // The chat title's right area opens the member list, whose right title "设置" leads on to
        // the group settings.
        mine.get().findViewById(R.id.title_right_ll).performClick();
        ClanUserListActivity members = Robolectric.buildActivity(ClanUserListActivity.class, nextStarted(mine.get())).setup().get();
        assertEquals("设置", text(members, R.id.text_right));
        members.findViewById(R.id.title_right_ll).performClick();
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, nextStarted(members)).setup().get();
        // Ticking the send-message box must mute the clan's team, as the check against
        // TeamDataCache shows.
        settings.findViewById(R.id.group_send_message_cb).performClick();
        idle(10);
        assertTrue(TeamDataCache.getInstance().getTeamById("" + clan).mute());
        mine.destroy();

        // The member still receives the line that was sent before the team was muted.
        MainActivity theirMain = main("13811000062");
        list(contacts(theirMain)).performItemClick(null, 1, 0);
        ActivityController<ChatActivity> theirs = Robolectric.buildActivity(ChatActivity.class, nextStarted(theirMain)).setup();
        waitFor(() -> "大家好".equals(lastLine(theirs.get(), false)));
        theirs.destroy();
    }

    @Test
    public void openAPushNotificationAndLandOnItsScreen() {
        login("13811000071");
        // The broadcast carries JPush's opened-notification action, the app's category and
        // package, and an extra of {"key":"friend"}.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.ixsalin.genzong").setPackage("com.ixsalin.genzong")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"key\":\"friend\"}"));
        idle(10);
        // The receiver starts MainActivity from the application context, so the intent is read
        // from the application's shadow, not from an activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // For the "friend" key, MainActivity goes on to open the friend-request screen as soon as
        // it is set up.
        assertEquals(AddUserActivity.class.getName(), startedClass(main));
    }

    @Test
    public void bindThePushAliasToTheAccount() {
        login("13811000081");
        idle(10);
        // Logging in binds the push alias to the phone number; JPushInterface keeps that alias in
        // a static field.
        assertEquals("13811000081", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertEquals("LOGIN", Preferences.getUserJpush());
    }

    @Test
    public void getSignedOutOnKickOutOrPasswordError() {
        login("13811000091");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A password error from IM must toast, drop the cached UserBean and set the push alias to
        // "exit".
        StandInService.signOut(StatusCode.PWD_ERROR, 0);
        idle(10);
        assertEquals("登录失败", lastToast());
        assertNull(ACache.get(main.get()).getAsObject("UserBean"));
        assertEquals("exit", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));

        // A kick-out must start the login screen with KICK_OUT set, and that screen then shows an
        // offline-notice dialog.
        StandInService.signOut(StatusCode.KICKOUT, 4);
        idle(10);
        // Several activities may have been started since the first sign-out, so the last login
        // intent among them is taken.
        Intent login = lastStarted(LoginRegisterActivity.class);
        assertTrue(login.getBooleanExtra("KICK_OUT", false));
        Robolectric.buildActivity(LoginRegisterActivity.class, login).setup();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        assertEquals("你的帐号在电脑端登录，已被踢下线，请注意帐号信息安全", shadowOf(notice).getMessage().toString());
        main.destroy();
    }

    // ---- helpers ----

    /** Calls a talk (IM) or data method of the server stand-in directly, as set-up; returns its JSON. */
    private static JSONObject call(String method, String... kv) {
        // Methods named user_friend* go to get_talk and all others to get_data; family_reg, for
        // example, posts to api/mobile/get_data.asmx/family_reg. A reply that has a data object is
        // unwrapped, so callers read fields such as count directly.
        JSONObject o = JSON.parseObject(serverCall(method.startsWith("user_friend") ? "get_talk" : "get_data", method, kv));
        return o.containsKey("data") ? o.getJSONObject("data") : o;
    }

    /** Both accounts exist (and have been on the IM stand-in); a asked b to be friends and b accepted. */
    private static void befriend(String a, String b) {
        // b logs in before a, so both accounts exist and a is the last one logged in.
        login(b);
        login(a);
        // a applies to b, then b passes the application that names a as from_user_name.
        call("user_friend_apply", "from_user_name", a, "to_user_name", b, "message", "hi");
        call("user_friend_apply_pass", "user_name", b, "from_user_name", a);
    }

    /** owner founds a clan and member joins it with the owner's approval; returns the clan id. */
    private static int clan(String owner, String member) {
        login(member);
        login(owner);
        // The clan name is built from the owner's phone, so each test makes a different clan; the
        // reply's id is the new clan's id.
        int id = call("family_reg", "user_name", owner, "family_name", "宗亲会" + owner).getIntValue("id");
        call("family_user_join", "user_name", member, "family_id", "" + id);
        // The join stays pending until the owner approves it with family_user_checkok_qx.
        call("family_user_checkok_qx", "actuser_name", owner, "user_name", member, "family_id", "" + id);
        return id;
    }

    /**
     * login(phone), also for a phone that has logged in before (login would take the old code
     * for the new one).
     */
    private static void signIn(String phone) {
        // A non-null last code means this phone has had a code before, so a fresh code is
        // requested below.
        String old = server.lastCode(phone);
        if (old == null) {
            login(phone);
            return;
        }
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class,
                new Intent().putExtra("flag", "code")).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        screen.findViewById(R.id.verification_code_text).performClick();
        // Waits until the server's last code differs from the earlier one, so the code typed is
        // the new one.
        waitFor(() -> !old.equals(server.lastCode(phone)));
        ((EditText) screen.findViewById(R.id.verification_code_edit)).setText(server.lastCode(phone));
        // Unlike login, this path neither handles the surname screen nor returns the cached user.
        screen.findViewById(R.id.regist_button).performClick();
        waitFor(screen::isFinishing);
    }

    private static MainActivity main(String phone) {
        signIn(phone);
        // The static fragment is cleared so that contacts() reads the fragment made for this new
        // MainActivity, not one left over from an earlier screen.
        ChatContactsFragment.fragment = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // The tabs live in the child fragment manager of the MainFragment in fl_container, each
        // tagged with its class name.
        MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        return type.cast(host.getChildFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Opens the contacts tab and waits for its list. */
    private static ChatContactsFragment contacts(MainActivity main) {
        main.findViewById(R.id.tab_chat_text).performClick();
        idle(100);
        // The contacts fragment is found through its static field and is usable once its adapter
        // has at least one row.
        ChatContactsFragment contacts = ChatContactsFragment.fragment;
        waitFor(() -> ((BaseAdapter) ReflectionHelpers.getField(contacts, "adapter")).getCount() > 0);
        return contacts;
    }

    private static ListView list(ChatContactsFragment contacts) {
        // Rows are clicked on the inner ListView, which is the one that counts the pull-to-refresh
        // header.
        return ((PullToRefreshListView) contacts.getView().findViewById(R.id.chat_contacts_list)).getRefreshableView();
    }

    private static View row(ChatContactsFragment contacts, int i) {
        BaseAdapter rows = ReflectionHelpers.getField(contacts, "adapter");
        // The row view is built from the adapter, with the list as parent, so no scrolling or
        // layout pass is needed.
        return rows.getView(i, null, list(contacts));
    }

    /** The clan member list, opened from the home page's members shortcut. */
    private static ClanUserListActivity members(String phone) {
        MainActivity main = main(phone);
        HomePageFragment home = tab(main, HomePageFragment.class);
        // The members shortcut is clicked only after the home page has loaded its clan bean.
        waitFor(() -> ReflectionHelpers.getField(home, "bean") != null);
        home.getView().findViewById(R.id.clan_member_layout).performClick();
        Intent open = nextStarted(main);
        assertEquals(ClanUserListActivity.class.getName(), open.getComponent().getClassName());
        ClanUserListActivity members = Robolectric.buildActivity(ClanUserListActivity.class, open).setup().get();
        // More than one row means both the owner and the member have loaded.
        waitFor(() -> ((BaseAdapter) ReflectionHelpers.getField(members, "adapter")).getCount() > 1);
        return members;
    }

    private static View member(ClanUserListActivity members, String phone) {
        BaseAdapter rows = ReflectionHelpers.getField(members, "adapter");
        // Members are matched by user_name; with no match the test fails with the missing phone.
        for (int i = 0; i < rows.getCount(); i++) {
            if (phone.equals(((ClanUserBean) rows.getItem(i)).getUser_name())) {
                // A new ListView is enough as the parent for inflating a single row.
                return rows.getView(i, null, new ListView(members));
            }
        }
        throw new AssertionError("no member " + phone);
    }

    /** Logs in, opens the first contact's profile from the contacts tab and its "发消息". */
    private static ActivityController<ChatActivity> chatWithFirstContact(String phone) {
        MainActivity main = main(phone);
        list(contacts(main)).performItemClick(null, 1, 0);
        ClanUserInfoActivity info = Robolectric.buildActivity(ClanUserInfoActivity.class, nextStarted(main)).setup().get();
        // The profile has loaded once the send button is shown and bean is set; clicking earlier
        // would open the chat without the friend's data.
        waitFor(() -> info.findViewById(R.id.send_msg_text).isShown() && ReflectionHelpers.getField(info, "bean") != null);
        assertEquals("发消息", text(info, R.id.send_msg_text));
        info.findViewById(R.id.send_msg_text).performClick();
        Intent open = nextStarted(info);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The controller is returned so that the caller can destroy the chat screen.
        return Robolectric.buildActivity(ChatActivity.class, open).setup();
    }

    private static void send(ChatActivity chat, String words) {
        ((EditText) chat.findViewById(R.id.chat_send_context_edit)).setText(words);
        chat.findViewById(R.id.chat_send_text).performClick();
    }

    /** The newest line of the conversation if it is shown on the given side (mine: right), else null. */
    private static String lastLine(ChatActivity chat, boolean mine) {
        ListView list = chat.findViewById(R.id.chat_context_list_view);
        int n = list.getAdapter().getCount();
        // The newest row is built from the adapter at position n - 1; an empty conversation gives
        // null.
        View row = n == 0 ? null : list.getAdapter().getView(n - 1, null, list);
        // A row shows its right layout for the own side and its left layout for the other side;
        // the words "你好" that the sender wrote are found with mine true on its own screen.
        if (row == null || row.findViewById(mine ? R.id.item_chat_right_ll : R.id.item_chat_left_ll).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) row.findViewById(mine ? R.id.item_chat_right_context_text : R.id.item_chat_left_context_text)).getText().toString();
    }

    private static Intent lastStarted(Class<? extends Activity> type) {
        Intent found = null;
        // Drains every intent that the application started and keeps the last one for the given
        // class, or returns null if there is none; the queue is empty afterwards.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }
}

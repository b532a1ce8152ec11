/*
 * Shows one chat, either with a single friend or with a clan group, and sends text messages
 * through the NIM message service. The FriendBean from the intent decides the session. Id 0 means
 * a team session keyed by user_name, and any other id means a P2P session keyed by
 * friend_user_name. Two observers registered in getMessage feed the adapter. Both filter events to
 * this session and drop any uuid already in list, and onDestroy unregisters both.
 */
package com.ixsalin.genzong.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.im.ChatContextAdapter;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.im.bean.FriendBean;
import com.ixsalin.genzong.ui.clan.ClanUserListActivity;
import com.ixsalin.genzong.utils.Logs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：聊天
 */
public class ChatActivity extends BaseActivity{
    private ListView listView;
    private TextView sendText;
    private EditText sendEdit;
    /**
     * The backing list handed to the adapter. isInList scans it by uuid so that a message is not
     * added twice.
     */
    private List<IMMessage> list = new ArrayList<IMMessage>();
    private ChatContextAdapter adapter;
    private FriendBean bean;
    /**
     * Holds the text being sent. It is cleared, along with the input field, when a status event
     * arrives for an outgoing message of this chat.
     */
    private String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        init();
    }
    @Override
    protected void initViews() {
        sendText = (TextView) findViewById(R.id.chat_send_text);
        sendEdit = (EditText) findViewById(R.id.chat_send_context_edit);
        listView = (ListView) findViewById(R.id.chat_context_list_view);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("聊天");
        Intent intent = getIntent();
        // Needs an extras bundle. If getExtras returns null, this line throws, and a missing bean
        // fails at the getId check below.
        bean = (FriendBean) intent.getExtras().getSerializable("ClanUserBean");
        sendText.setOnClickListener(this);
        if (bean.getId() == 0) {
            // The clan group's members, whose "设置" opens GroupSettingsActivity.
            rightTxt.setText("成员");
            rightLL.setOnClickListener(this);
        }
        adapter = new ChatContextAdapter<IMMessage>(mContext, list, userBean);
        listView.setAdapter(adapter);
        // Runs after the adapter is set, because both observers registered there write into it.
        getMessage();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chat_send_text:
                message = sendEdit.getText().toString();
                // Only the exact empty string is skipped, so whitespace-only text is still sent.
                if (!message.equals("")) {
                    sendMessage();
                }
                break;
            case R.id.title_right_ll:
                Bundle bundle = new Bundle();
                bundle.putString("FamilyMessage", "FamilyMessage");
                // This branch runs only in group chats, because rightLL gets its listener only
                // when id is 0. The session id is the bean's user_name, the same team id that
                // sendMessage uses.
                bundle.putString("sessionId", bean.getUser_name());
                Go(ClanUserListActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // To the chosen friend, or to the clan group (the contacts group row has id 0).
        SessionTypeEnum sessionTypeEnum = bean.getId() == 0 ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        IMMessage messages = MessageBuilder.createTextMessage(bean.getId() == 0 ? bean.getUser_name() : bean.getFriend_user_name(), sessionTypeEnum, message);
        NIMClient.getService(MsgService.class).sendMessage(messages, true);
    }

    /**
     * Compares against the same account that sendMessage targets, so messages of this chat pass
     * and all others are ignored.
     */
    private boolean isThisSession(IMMessage m) {
        return m.getSessionId().equals(bean.getId() == 0 ? bean.getUser_name() : bean.getFriend_user_name());
    }

    /**
     * A linear scan, so each check costs one pass over every message in list.
     */
    private boolean isInList(IMMessage m) {
        for (IMMessage item : list) {
            if (item.getUuid().equals(m.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 消息发送状态监听 (registered once, in getMessage)
     */
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // message 中的 status, attachStatus 已改变
            if (!isThisSession(message) || isInList(message)) {
                return;
            }
            List<IMMessage> listes = new ArrayList<IMMessage>();
            listes.add(message);
            // A status event adds a message of this chat once; a sent one also clears the input field.
            adapter.addItems(listes);
            // Incoming messages that reach this observer are added but leave the input untouched.
            if (message.getDirect() != MsgDirectionEnum.Out) {
                return;
            }
            sendEdit.setText("");
            ChatActivity.this.message = "";
        }
    };

    /**
     * 获取接收的消息
     */
    private void getMessage(){
        /**
         * 接收消息
         */
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, true);
        // Assigned before registration so that onDestroy unregisters the same instance.
        incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        // Logs each sender's client type. The messages of this chat are added
                        // once, after the loop.
                        List<IMMessage> mine = new ArrayList<IMMessage>();
                        for (IMMessage message : messages) {
                            Logs.w("message type = " + message.getFromClientType());
                            if (isThisSession(message) && !isInList(message)) {
                                mine.add(message);
                            }
                        }
                        if (!mine.isEmpty()) {
                            adapter.addItems(mine);
                        }
                    }
                };
        // Registers with true. The observer then adds received messages of this chat to this screen's list.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver  ,true);

    }

    private Observer<List<IMMessage>> incomingMessageObserver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false unregisters the same observer instances, so no callback writes to the
        // adapter after the screen is destroyed.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }
}

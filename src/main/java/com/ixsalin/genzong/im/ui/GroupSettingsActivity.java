/*
 * Shows a team's name and its mute setting, and toggles muting through the NIM team service. The
 * team id arrives as the sessionId extra. loadTeamInfo fills the name and checkbox from the cached
 * team, and again when a fetch succeeds. Clicking the checkbox sends muteTeam with the box's new
 * checked state.
 */
package com.ixsalin.genzong.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.Logs;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 功能描述：群设置
 */
public class GroupSettingsActivity extends BaseActivity {
    private LinearLayout activityGroupSettings;
    private TextView groupNameText;
    private CheckBox groupSendMessageCb;
    /**
     * Keeps its initial value when the intent has no sessionId extra.
     */
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);
        init();
    }

    @Override
    protected void initViews() {
        activityGroupSettings = (LinearLayout) findViewById(R.id.activity_group_settings);
        groupNameText = (TextView) findViewById(R.id.group_name_text);
        groupSendMessageCb = (CheckBox) findViewById(R.id.group_send_message_cb);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("群设置");
        Intent intent = getIntent();
        if (intent.hasExtra("sessionId")) {
            sessionId = intent.getStringExtra("sessionId");
        }
        groupSendMessageCb.setOnClickListener(this);
        loadTeamInfo();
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
        switch (v.getId()) {
            case R.id.group_send_message_cb:
                // By the time onClick runs, isChecked already holds the state after the click. For
                // example, ticking the box sends true.
                NIMClient.getService(TeamService.class).muteTeam(sessionId, groupSendMessageCb.isChecked()).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Logs.w("muteTeam onSuccess");
                    }

                    @Override
                    public void onFailed(int code) {
                        Logs.w("muteTeam failed code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logs.w("muteTeam exception:" + exception);
                        // Only the exception path flips the box back to its state before the
                        // click; onFailed just logs.
                        groupSendMessageCb.setChecked(!groupSendMessageCb.isChecked());
                    }
                });
                break;
            default:
                break;
        }
    }

    private void loadTeamInfo() {
        // Reads the cache synchronously. The views are filled from the cached team when present,
        // and again from the fetched team when the fetch succeeds.
        team = TeamDataCache.getInstance().getTeamById(sessionId);
        TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
            @Override
            public void onResult(boolean success, Team result) {
                // Only a successful, non-null result touches the views. A failed fetch leaves
                // whatever the cache supplied.
                if (success && result != null) {
                    team = result;
                    groupSendMessageCb.setChecked(team.mute());
                    groupNameText.setText(team.getName());
                }
            }
        });
        // team is null when the cache has no entry for sessionId. The views then keep their layout
        // values until the fetch succeeds.
        if (team != null) {
            groupSendMessageCb.setChecked(team.mute());
            groupNameText.setText(team.getName());
        }
    }

    /**
     * Shared between the cache read and the fetch callback in loadTeamInfo.
     */
    private Team team;

}

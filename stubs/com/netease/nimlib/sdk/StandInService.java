// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
// The in-memory IM service behind NIMClient.getService. Every callback and observer call is
// posted to the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInService implements AuthService, AuthServiceObserver, MixPushService, MsgService,
        MsgServiceObserve, TeamService {

    static final StandInService INSTANCE = new StandInService();

    private static final int CODE_OK = 200;
    /**
     * The NIM code for a wrong account or token.
     */
    private static final int CODE_LOGIN_FAILED = 302;

    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private int kickedClientType;
    /**
     * Every account that has logged in: the stand-in knows no team members, so a team message is
     * delivered to all of these but its sender.
     */
    private final List<String> accounts = new ArrayList<>();
    private boolean pushNoDisturbConfigExist;
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    /**
     * Every message sent, per session id (account or team id).
     */
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    /**
     * P2P messages per receiving account, not yet handed to its receive observers.
     */
    private final Map<String, List<IMMessage>> inbox = new HashMap<>();
    private final Map<String, Boolean> mutedTeams = new HashMap<>();

    /**
     * The logged-in account, null when logged out.
     */
    public static String getAccount() {
        return INSTANCE.account;
    }

    public static boolean isTeamMuted(String teamId) {
        return Boolean.TRUE.equals(INSTANCE.mutedTeams.get(teamId));
    }

    StatusCode getStatus() {
        return status;
    }

    // AuthService

    /**
     * Succeeds for a non-empty account and token: the account becomes the logged-in one and the
     * status LOGINED. Otherwise fails with 302.
     */
    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final Future<LoginInfo> future = new Future<>();
        post(new Runnable() {
            @Override
            public void run() {
                if (future.aborted) {
                    return;
                }
                if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    future.finish(CODE_LOGIN_FAILED, null);
                    return;
                }
                account = info.getAccount();
                if (!accounts.contains(account)) {
                    accounts.add(account);
                }
                setStatus(StatusCode.LOGINED);
                future.finish(CODE_OK, info);
                deliverInbox();
            }
        });
        return future;
    }

    @Override
    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /**
     * The client type given to the last signOut.
     */
    @Override
    public int getKickedClientType() {
        return kickedClientType;
    }

    /**
     * Forgets every observer, as a new process of the app would have none (the tests start each
     * case that way).
     */
    public static void forgetObservers() {
        INSTANCE.statusObservers.clear();
        INSTANCE.msgStatusObservers.clear();
        INSTANCE.receiveObservers.clear();
    }

    /**
     * What the IM service reports when it signs the account out: KICKOUT (another client of the
     * given type, e.g. 4 for PC, logged in with it) or PWD_ERROR (its token no longer holds).
     */
    public static void signOut(StatusCode code, int clientType) {
        INSTANCE.kickedClientType = clientType;
        INSTANCE.account = null;
        INSTANCE.setStatus(code);
    }

    // AuthServiceObserver

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    // MixPushService

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        return answer();
    }

    @Override
    public boolean isPushNoDisturbConfigExist() {
        return pushNoDisturbConfigExist;
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean on, String startTime, String stopTime) {
        pushNoDisturbConfigExist = true;
        return answer();
    }

    // MsgService

    /**
     * Keeps the message in its session and hands it to the status observers. A P2P message is
     * delivered to the receiving account's receive observers when that account is logged in; a
     * team message likewise to every other account that has logged in.
     */
    @Override
    public void sendMessage(final IMMessage message, boolean resend) {
        list(sessions, message.getSessionId()).add(message);
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<IMMessage> observer : new ArrayList<>(msgStatusObservers)) {
                    observer.onEvent(message);
                }
            }
        });
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            list(inbox, message.getSessionId()).add(message);
        } else {
            for (String other : accounts) {
                if (!other.equals(message.getFromAccount())) {
                    list(inbox, other).add(message);
                }
            }
        }
        deliverInbox();
    }

    // MsgServiceObserve

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
        if (register) {
            deliverInbox();
        }
    }

    // TeamService

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
        mutedTeams.put(teamId, mute);
        return answer();
    }

    private void setStatus(final StatusCode code) {
        status = code;
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
                    observer.onEvent(code);
                }
            }
        });
    }

    /**
     * Hands the logged-in account's waiting messages to the receive observers, once there are
     * any.
     */
    private void deliverInbox() {
        post(new Runnable() {
            @Override
            public void run() {
                if (account == null || receiveObservers.isEmpty()) {
                    return;
                }
                List<IMMessage> messages = inbox.remove(account);
                if (messages == null) {
                    return;
                }
                for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
                    observer.onEvent(new ArrayList<>(messages));
                }
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static List<IMMessage> list(Map<String, List<IMMessage>> map, String key) {
        List<IMMessage> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A future that answers success at once (on the main looper).
     */
    private static InvocationFuture<Void> answer() {
        final Future<Void> future = new Future<>();
        post(new Runnable() {
            @Override
            public void run() {
                future.finish(CODE_OK, null);
            }
        });
        return future;
    }

    private static class Future<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean aborted;

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }

        void finish(int code, T result) {
            if (aborted || callback == null) {
                return;
            }
            if (code == CODE_OK) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        }
    }
}

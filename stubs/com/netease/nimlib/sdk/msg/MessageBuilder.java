// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.StandInService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {

    /**
     * A text message from the logged-in account, stamped now.
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new TextMessage(sessionId, sessionType, StandInService.getAccount(), text, System.currentTimeMillis());
    }

    private static class TextMessage implements IMMessage {
        /**
         * The client type of Android.
         */
        private static final int CLIENT_TYPE_ANDROID = 1;

        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final String fromAccount;
        private final String content;
        private final long time;
        private final String uuid = UUID.randomUUID().toString();

        TextMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.fromAccount = fromAccount;
            this.content = content;
            this.time = time;
        }

        /**
         * Seen by the receiver of a P2P message, the session is the sender's account.
         */
        @Override
        public String getSessionId() {
            return sessionType == SessionTypeEnum.P2P && getDirect() == MsgDirectionEnum.In ? fromAccount : sessionId;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        /**
         * Out for the logged-in account that sent it, In for any other.
         */
        @Override
        public MsgDirectionEnum getDirect() {
            return fromAccount.equals(StandInService.getAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        /**
         * There are no user profiles, so the nick is the account.
         */
        @Override
        public String getFromNick() {
            return fromAccount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public int getFromClientType() {
            return CLIENT_TYPE_ANDROID;
        }

        @Override
        public long getTime() {
            return time;
        }
    }
}

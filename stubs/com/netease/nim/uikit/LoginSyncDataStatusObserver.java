// Stand-in for the NetEase UIKit (com.netease.nim.uikit), written from the app's callers.
package com.netease.nim.uikit;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no data to sync: the sync counts as done once logged in.
 */
public class LoginSyncDataStatusObserver {
    private static LoginSyncDataStatusObserver instance;

    private final List<Observer<Void>> observers = new ArrayList<>();

    private LoginSyncDataStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                if (code == StatusCode.LOGINED) {
                    // Posted, so the login callback has run (and stored its settings) first.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            List<Observer<Void>> waiting = new ArrayList<>(observers);
                            observers.clear();
                            for (Observer<Void> observer : waiting) {
                                observer.onEvent(null);
                            }
                        }
                    });
                }
            }
        }, true);
    }

    public static LoginSyncDataStatusObserver getInstance() {
        if (instance == null) {
            instance = new LoginSyncDataStatusObserver();
        }
        return instance;
    }

    /**
     * Returns true when logged in already; otherwise the observer is called once the login
     * completes.
     */
    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            return true;
        }
        observers.add(observer);
        return false;
    }
}

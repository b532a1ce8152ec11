// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

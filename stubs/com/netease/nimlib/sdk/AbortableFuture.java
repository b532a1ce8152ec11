// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /**
     * The callback is not called after this.
     */
    boolean abort();
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk.auth;

/**
 * Used by the app only as a type.
 */
public interface OnlineClient {
}

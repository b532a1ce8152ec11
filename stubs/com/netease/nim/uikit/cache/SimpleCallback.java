// Stand-in for the NetEase UIKit (com.netease.nim.uikit), written from the app's callers.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}

package com.ixsalin.genzong.im.widget.helper;

import com.ixsalin.genzong.im.cache.DemoCache;

/**
 * 注销时清除IM缓存
 */
public class LogoutHelper {

    /**
     * Forgets the cached IM account. The stored login state and the NetEase logout are done by
     * the callers.
     */
    public static void logout() {
        DemoCache.setAccount(null);
    }
}

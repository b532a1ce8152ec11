// Stand-in for the NetEase UIKit (com.netease.nim.uikit), written from the app's callers.
package com.netease.nim.uikit.cache;

public class DataCacheManager {

    /**
     * Nothing to build: TeamDataCache makes its teams on demand.
     */
    public static void buildDataCacheAsync() {
    }
}

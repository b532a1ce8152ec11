// Stand-in for banner 1.x (com.youth.banner), written from the app's callers.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /** position is 1-based: the first page is 1. */
    void OnBannerClick(int position);
}

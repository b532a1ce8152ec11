package com.ixsalin.genzong.common.me.yokeyword.fragmentation.helper.internal;

/**
 * No-argument callback. The listener is not told which fragment lost its view.
 */
public interface OnFragmentDestoryViewListener {
    /**
     * on Fragment destory its view when user pop
     */
    void onDestoryView();
}

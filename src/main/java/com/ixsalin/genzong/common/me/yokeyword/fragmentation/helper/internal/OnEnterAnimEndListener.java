/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package com.ixsalin.genzong.common.me.yokeyword.fragmentation.helper.internal;

public interface OnEnterAnimEndListener {
    void onAnimationEnd();
}

/*
 * Declares string keys for extra data. As interface fields they are implicitly public static
 * final.
 */
package com.ixsalin.genzong.im.bean;

/**
 * 扩展数据Tag
 */
public interface Extras {

    /**
     * 是否从另一个进程中激活本进程
     */
    String EXTRA_JPUSH = "EXTRA_JPUSH";

    /**
     * 跳转到P2P页面
     */
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

    /**
     * 从通知栏点击进入
     */
    String EXTRA_FROM_NOTIFICATION = "from_notification";

    String EXTRA_FROM = "from";
    String EXTRA_DATA = "data";
    String EXTRA_ACCOUNT = "account";
}

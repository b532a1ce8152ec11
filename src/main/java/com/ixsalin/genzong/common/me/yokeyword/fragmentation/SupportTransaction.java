package com.ixsalin.genzong.common.me.yokeyword.fragmentation;

import android.view.View;

/**
 * SupportFragmentTransaction
 */
public abstract class SupportTransaction {

    /**
     * 设置启动模式
     */
    public abstract SupportTransaction setLaunchMode(int launchMode);

    /**
     * @param isPop true, 调用了pop方法出栈; false,调用了start,startWithPop...等入栈方法
     */
    public abstract SupportTransaction withPop(boolean isPop);

    /**
     * 只对于startPop和startPopTo有效
     *
     * @param requestCode 如果要启动的Fragment有启动模式或被设置了SingleTask/TaskInTo
     *                    放弃使用resultCode页面会收不到回调有此需求,可使用调用Fragment方的setFrament(T fragment, Fragment targetFragment)...
     */
    public abstract SupportTransaction forResult(int requestCode);

    /**
     * toFragmentTag: commit()第一次的类名,warning: could't handle correctly in some situations
     */
    public abstract SupportTransaction setTag(String toFragmentTag);

    /**
     * 共享元素
     *
     * @param view
     * @param sharedName
     */
    public abstract SupportTransaction addSharedElement(View view, String sharedName);

    /**
     * T is inferred from the caller's assignment target. A T that does not match the fragment
     * fails with ClassCastException at the call site.
     */
    public abstract <T extends SupportFragment> T commit();

    public abstract <T extends SupportFragment> T commitImmediate();

    public abstract <T extends SupportFragment> T commitAllowingStateLoss();
}

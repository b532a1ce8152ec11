/*
 * Tracks whether a fragment is really on screen by combining its resume state, hidden state,
 * user-visible hint and the parent's visibility. It reports changes through onSupportVisible and
 * onSupportInvisible, and runs onLazyInitView once before the first visible call. Each change is
 * pushed down to resumed child fragments. It also offers helpers that add several children with
 * one shown, swap a shown and a hidden child, and look up a child by the class-name tag those
 * helpers use.
 */
package com.ixsalin.genzong.common.me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment side of the Fragmentation copy: child root fragments, show/hide, and the visibility
 * callbacks onLazyInitView (first time shown), onSupportVisible and onSupportInvisible.
 */
public class SupportFragment extends Fragment {
    protected Activity _mActivity;
    private boolean mSupportVisible;
    /**
     * Set once and never cleared, so onLazyInitView runs a single time per instance.
     */
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard stops a second visible call on a resume when visibility was already reported.
        if (!mSupportVisible && isShownToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden && isShownToUser());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reacts only while resumed and only when the hint differs from the stored state; before
        // resume, onResume picks the hint up.
        if (isResumed() && isVisibleToUser != mSupportVisible) {
            dispatchSupportVisible(isVisibleToUser && isShownToUser());
        }
    }

    private boolean isShownToUser() {
        Fragment parent = getParentFragment();
        // A parent that is not a SupportFragment, or no parent at all, counts as shown.
        boolean parentShown = !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
        return !isHidden() && getUserVisibleHint() && parentShown;
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        // The flag is set before the children are told, so their isShownToUser already sees this
        // fragment's new state.
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(null);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            // A null entry fails the instanceof test and is skipped.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    SupportFragment f = (SupportFragment) child;
                    f.dispatchSupportVisible(visible && f.isShownToUser());
                }
            }
        }
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            // If showPosition is outside 0..length-1, every fragment is added hidden.
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        ft.commit();
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        // Asking to show and hide the same fragment returns early and commits nothing.
        if (showFragment == hideFragment) {
            return;
        }
        getChildFragmentManager().beginTransaction().show(showFragment).hide(hideFragment).commit();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Finds only fragments added with their class name as tag, as the two add helpers here do;
        // otherwise returns null.
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }
}

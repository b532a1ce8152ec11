/*
 * Adds a root fragment tagged with its class name, and sends Back to onBackPressedSupport, which
 * pops the fragment back stack or finishes the activity when there is nothing left to pop.
 */
package com.ixsalin.genzong.common.me.yokeyword.fragmentation;

import android.support.v4.app.FragmentActivity;

/**
 * Activity side of the Fragmentation copy: loads root fragments and routes Back through
 * onBackPressedSupport().
 */
public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        // Committed without addToBackStack, so Back does not remove the root.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }
}

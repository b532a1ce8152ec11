package com.ixsalin.genzong.ui.main.fragment;

import com.ixsalin.genzong.common.BaseFragment;

/**
 * Base of the main screen's own tabs.
 */
public abstract class BaseMainFragment extends BaseFragment {
}

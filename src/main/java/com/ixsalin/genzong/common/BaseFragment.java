/*
 * The fragment version of BaseActivity: initNoTitle stores the host activity, a Handler and the
 * cached user, then runs initViews and initObj in that order, with no title-bar setup.
 */
package com.ixsalin.genzong.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.me.yokeyword.fragmentation.SupportFragment;
import com.ixsalin.genzong.utils.ACache;

/**
 * Base of the fragments: subclasses inflate their view, then call initNoTitle().
 */
public abstract class BaseFragment extends SupportFragment implements Handler.Callback, View.OnClickListener {
    protected Activity mContext;
    protected Handler handler;
    protected UserBean userBean;

    protected void initNoTitle() {
        // getActivity() returns null before the fragment is attached, so initNoTitle must run
        // after attachment; otherwise the cache lookup and Go get a null context.
        mContext = getActivity();
        handler = new Handler(this);
        userBean = (UserBean) ACache.get(mContext).getAsObject("UserBean");
        initViews();
        initObj();
    }

    protected abstract void initViews();

    protected abstract void initObj();

    protected abstract void loadData();

    public void Go(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // With finish true, this closes the hosting activity, not only this fragment.
        startActivity(intent);
        if (finish) {
            mContext.finish();
        }
    }

    public void Go(Class<?> cls, boolean finish) {
        Go(cls, null, finish);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}

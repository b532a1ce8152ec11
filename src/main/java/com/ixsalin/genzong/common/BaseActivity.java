/*
 * Finds the title-bar views, creates a Handler on the screen, and loads the cached UserBean, then
 * hands off to the subclass's initViews and initObj in that order. The three entry points differ
 * only in the left button: it closes the screen, it is hidden, or it is left alone. Messages and
 * clicks land in the no-op handleMessage and onClick until a subclass overrides them.
 */
package com.ixsalin.genzong.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.me.yokeyword.fragmentation.SupportActivity;
import com.ixsalin.genzong.utils.ACache;

/**
 * Base of the screens: the shared title bar, the reply handler and the cached user.
 * Subclasses set their layout, then call init() (initNoBack() without the back arrow,
 * initLogin() on the login screens, which wire the left button themselves).
 */
public abstract class BaseActivity extends SupportActivity implements Handler.Callback, View.OnClickListener {
    protected Activity mContext;
    protected Handler handler;
    protected UserBean userBean;
    protected RelativeLayout titleRL;
    protected LinearLayout leftLL, rightLL;
    protected TextView titleTxt, rightTxt;

    /**
     * If the layout has no title_left_ll, findViewById returns null and no back listener is set,
     * so the screen still initializes without one.
     */
    protected void init() {
        initBar();
        if (leftLL != null) {
            leftLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initBase();
    }

    /**
     * INVISIBLE rather than GONE, so the hidden left button still takes up its space in the bar.
     */
    protected void initNoBack() {
        initBar();
        if (leftLL != null) {
            leftLL.setVisibility(View.INVISIBLE);
        }
        initBase();
    }

    protected void initLogin() {
        initBar();
        initBase();
    }

    /**
     * findViewById searches only the content view already set, so this must run after the
     * subclass's setContentView; called earlier, every field here would be null.
     */
    private void initBar() {
        titleRL = (RelativeLayout) findViewById(R.id.title_rl);
        leftLL = (LinearLayout) findViewById(R.id.title_left_ll);
        rightLL = (LinearLayout) findViewById(R.id.title_right_ll);
        titleTxt = (TextView) findViewById(R.id.text_title);
        rightTxt = (TextView) findViewById(R.id.text_right);
    }

    /**
     * Order matters: mContext, handler and userBean are assigned before initViews and initObj run,
     * so both may use them; this class reads the cached user only here and never refreshes it.
     */
    private void initBase() {
        mContext = this;
        // Handler(this) binds to the calling thread's Looper and routes each message to
        // handleMessage below.
        handler = new Handler(this);
        userBean = (UserBean) ACache.get(this).getAsObject("UserBean");
        initViews();
        initObj();
    }

    protected abstract void initViews();

    protected abstract void initObj();

    /**
     * This class never calls loadData, so each subclass decides when it runs.
     */
    protected abstract void loadData();

    /**
     * Starts cls with any extras; when finish is true, this screen is then closed, so back does
     * not return to it.
     */
    public void Go(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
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

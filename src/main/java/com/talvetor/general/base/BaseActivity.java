/*
 * Base activity that builds a title bar through TitleBuilder and can require two back presses
 * within two seconds before leaving. initTitle must run before anything reads titleBuilder.
 * initBackTitle calls it and then shows the left title view as a back control. The double-back
 * behaviour is held in two flags: setCouldDoubleBackExit turns it on, and onBackPressed arms
 * backPressedOnce and schedules its reset.
 */
package com.talvetor.general.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.boredream.bdcodehelper.utils.TitleBuilder;

public class BaseActivity extends FragmentActivity {
    /**
     * Null until initTitle or initBackTitle has run.
     */
    protected TitleBuilder titleBuilder;
    private boolean couldDoubleBackExit;
    private boolean backPressedOnce;

    protected TitleBuilder initTitle(String title) {
        titleBuilder = new TitleBuilder(this).setTitleText(title);
        return titleBuilder;
    }

    /**
     * The default left-control action finishes this activity.
     */
    protected TitleBuilder initBackTitle(String title) {
        return initBackTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected TitleBuilder initBackTitle(String title, View.OnClickListener listener) {
        initTitle(title);
        titleBuilder.getTvLeft().setVisibility(View.VISIBLE);
        titleBuilder.getTvLeft().setOnClickListener(listener);
        return titleBuilder;
    }

    /**
     * 两秒内按两次返回键才退出
     */
    protected void setCouldDoubleBackExit(boolean couldDoubleBackExit) {
        this.couldDoubleBackExit = couldDoubleBackExit;
    }

    @Override
    public void onBackPressed() {
        // Falls through to the normal back handling when the feature is off, or when this is the
        // second press inside the window.
        if (!couldDoubleBackExit || backPressedOnce) {
            super.onBackPressed();
            return;
        }
        // First press: arm the flag and clear it after 2000 ms, so only a second press within two
        // seconds reaches super.onBackPressed.
        backPressedOnce = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * 退出程序
     */
    protected void exit() {
        finishAffinity();
    }
}

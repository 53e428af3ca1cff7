/*
 * Application class that stores itself in a static field on creation and configures RetrofitUtils
 * in release mode, with the same host for both URL arguments and an empty map.
 */
package com.talvetor.general.base;

import android.app.Application;

import com.talvetor.utils.RetrofitUtils;
import com.talvetor.utils.UrlMode;

import java.util.HashMap;

public class BaseApplication extends Application {
    private static final String HOST = "http://portal.example/";
    private static BaseApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RetrofitUtils.init(UrlMode.RELEASE, HOST, HOST, new HashMap<String, String>());
    }
}

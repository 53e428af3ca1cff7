/*
 * Defines the view and presenter pair for login: the view exposes a success callback, and the
 * presenter offers two login overloads, one of which carries an isSave flag for a password that is
 * already in stored form.
 */
package com.talvetor.general.ui.login;

import com.talvetor.general.base.BasePresenter;
import com.talvetor.general.base.BaseView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        /**
         * 登录成功
         */
        void loginSuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * 登录
         *
         * @param name
         * @param pwd
         * @param url
         * @throws JSONException
         * @throws UnsupportedEncodingException
         */
        void login(final String name, final String pwd, String url, boolean flag, boolean isFromMsg) throws JSONException, UnsupportedEncodingException;
        /**
         * Used by LoginActivity when the password field still holds the value restored from
         * preferences; the presenter forwards isSave to the network call.
         */
        void login(final String name, final String pwd, String url, boolean isSave, boolean flag, boolean isFromMsg) throws JSONException, UnsupportedEncodingException;
    }

}

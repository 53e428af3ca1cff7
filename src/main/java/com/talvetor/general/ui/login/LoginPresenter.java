/*
 * Sends login requests through ExpertImpl as asynchronous Retrofit calls and handles the result in
 * the callback. A missing response body counts as a network failure, and a non-SUCCESS return code
 * shows the server message. Success finishes the login activity, saves user, password, login state
 * and member id to preferences, starts NetUtil, and sends one sticky broadcast naming where the
 * app goes next. The two overloads differ in which password they store and in whether a rejection
 * also raises the captcha on LoginActivity.
 */
package com.talvetor.general.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.boredream.bdcodehelper.utils.ToastUtils;
import com.talvetor.general.entity.Login;
import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.net.ExpertImpl;
import com.talvetor.general.utils.Security;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;
import com.talvetor.general.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * The login activity itself: it is finished on success and used for preferences, toasts and
     * broadcasts.
     */
    private Activity context;

    public LoginPresenter(Activity context) {
        this.context = context;
    }


    @Override
    public void login(final String name, final String pwd, final String url, final boolean flag, final boolean isFromMsg) throws JSONException, UnsupportedEncodingException {
        // The request carries the plain name and password plus Utils.getCurrTime(); the url
        // argument only steers the broadcast after success.
        ExpertImpl.getInstance().login(name, pwd, Utils.getCurrTime()).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // A null body, as with an error status, is routed to onFailure with the HTTP code
                // as its message, so the user sees the generic network toast.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (!response.body().getReturnCode().equals("SUCCESS")) {
                    Message msg = new Message();
                    // Message 1 makes LoginActivity.login_handler show the captcha row.
                    msg.what = 1;
                    LoginActivity.login_handler.sendMessage(msg);
                    ToastUtils.showToast(context, response.body().getReturnMsg());
                } else {
                    context.finish();
                    SharedPreferencesUtils.setParam(context, "user", name);
                    // Stores Security.md5 of the typed password, so a later restored login sends
                    // it with isSave and it is not hashed twice.
                    SharedPreferencesUtils.setParam(context, "pwd", Security.md5(pwd));
                    SharedPreferencesUtils.setParam(context, "login", true);
                    SharedPreferencesUtils.setParam(context, "id", response.body().getResponse().getMemId());
                    new NetUtil(context);
                    NetUtil.start(context);
                    if (isFromMsg) {
                        Intent intent = new Intent("message");
                        intent.putExtra("url", "message");
                        context.sendStickyBroadcast(intent);
                    } else if (url.startsWith("fromsetting")) {
                        Intent intent = new Intent("loginback");
                        intent.putExtra("url", UrlManager.getHome());
                        context.sendStickyBroadcast(intent);
                    } else {
                        sendIntent(url, flag);
                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Log.d("mylog", t.getMessage());
                ToastUtils.showToast(context, "网络异常，登录失败");
            }
        });
    }

    @Override
    public void login(final String name, final String pwd, final String url, boolean isSave, final boolean flag, final boolean isFromMsg) throws JSONException, UnsupportedEncodingException {
        // isSave is passed on to ExpertImpl; this path runs when the password is already in stored
        // form.
        ExpertImpl.getInstance().login(name, pwd, Utils.getCurrTime(), isSave).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {

                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Unlike the other overload, a rejection here does not raise the captcha.
                if (!response.body().getReturnCode().equals("SUCCESS")) {
                    ToastUtils.showToast(context, response.body().getReturnMsg());
                } else {
                    context.finish();
                    SharedPreferencesUtils.setParam(context, "user", name);
                    // pwd is already in stored form here, so it is saved unchanged.
                    SharedPreferencesUtils.setParam(context, "pwd", pwd);
                    SharedPreferencesUtils.setParam(context, "login", true);
                    SharedPreferencesUtils.setParam(context, "id", response.body().getResponse().getMemId());
                    new NetUtil(context);
                    NetUtil.start(context);
                    if (isFromMsg) {
                        Intent intent = new Intent("message");
                        // Unlike the five-argument path, this 'message' broadcast carries no url
                        // extra.
                        context.sendStickyBroadcast(intent);
                    } else if (url.startsWith("fromsetting")) {
                        Intent intent = new Intent("loginback");
                        intent.putExtra("url", UrlManager.getHome());
                        context.sendStickyBroadcast(intent);
                    } else {
                        sendIntent(url, flag);
                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Log.d("mylog", t.getMessage());
                ToastUtils.showToast(context, "网络异常，登录失败");
            }
        });
    }

    /**
     * Appends the um parameter only when 'DYSRMYY_APP' is absent, so it is never added twice; for
     * example, 'x?a=1&token=t' becomes 'x?a=1&token=t&um=DYSRMYY_APP'. The result and flag go out
     * in a sticky 'change' broadcast.
     */
    private void sendIntent(String url, boolean flag) {
        Intent intent = new Intent("change");
        if (!url.contains("DYSRMYY_APP")) {
            url += "&um=DYSRMYY_APP";
        }
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        context.sendStickyBroadcast(intent);
    }
}

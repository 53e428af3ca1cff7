/*
 * Runs an Alipay payment on PayAsync's background thread. The constructor stores the activity and
 * the order string and registers the listener. doBack hands them to the SDK's PayTask, and the
 * returned string reaches the listener.
 */
package com.talvetor.general.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class AliPayTask extends PayAsync<String> {
    private Activity context;
    private String params;

    public AliPayTask(Activity context, String params, ITaskResult<String> iTaskResult) {
        super(context);
        this.context = context;
        this.params = params;
        setTaskResultListener(iTaskResult);

    }

    @Override
    public String doBack() throws Exception {
        PayTask alipay = new PayTask(context);
        return alipay.pay(params,true);
    }

}

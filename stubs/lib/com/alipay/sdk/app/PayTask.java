/* Stand-in for the Alipay SDK (a billing service, not rebuilt): it answers every payment as not paid (user cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and the fixed answer comes back at once. The SDK's pay instead
     * hands the order to Alipay and blocks until the payment ends.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}

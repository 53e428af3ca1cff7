/*
 * Starts a WeChat payment from a JSON string of request fields and reports a result code to a
 * ResultCallBack. The constructor parses appid, partnerid, prepayid, package, noncestr, timestamp
 * and sign into a PayReq, stores the callback in the static waiting slot and sends the request.
 * The real result arrives later when WXPayEntryActivity calls deliver. Parse and send failures
 * answer "-1" straight away.
 */
package com.talvetor.general.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvetor.general.utils.ResultCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起微信支付，结果（"0"成功，"-1"错误，"-2"取消）经WXPayEntryActivity返回
 */
public class WxPayTask {
    /**
     * Single slot: a payment started before the previous one returns replaces the earlier
     * callback.
     */
    private static ResultCallBack waiting;

    public WxPayTask(Context context, String params, ResultCallBack callBack) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(params);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            // Any missing key stops here, before waiting is set, so deliver can never fire this
            // callback.
            answer(callBack, "-1");
            return;
        }
        // Stored before sendReq, so the callback is already in place however soon the result
        // arrives.
        waiting = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            // Cleared on send failure so that a later deliver cannot answer this callback a second
            // time.
            waiting = null;
            answer(callBack, "-1");
        }
    }

    //WXPayEntryActivity收到的errCode
    static void deliver(String result) {
        ResultCallBack callBack = waiting;
        // The slot is emptied before the call, so each stored callback fires at most once.
        waiting = null;
        if (callBack != null) {
            callBack.backResult(result);
        }
    }

    //在主线程回调，其他线程（网页JS桥）则post到主线程
    private static void answer(final ResultCallBack callBack, final String result) {
        // deliver does not go through here; it calls back on whichever thread runs onResp.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.backResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.backResult(result);
                }
            });
        }
    }
}

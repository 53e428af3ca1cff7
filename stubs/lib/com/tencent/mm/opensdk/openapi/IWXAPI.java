/* Stand-in for the WeChat open SDK pay calls (a billing service, not rebuilt): it answers every pay request unpaid and delivers the answer the way WeChat does, by starting <app package>.wxapi.WXPayEntryActivity with the response in the extras. */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/* A class here (the SDK has an interface); made through WXAPIFactory.createWXAPI. */
public class IWXAPI {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    /* Answers a PayReq with errCode -1 (missing appId/prepayId) or -2 (user cancelled); never 0. */
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        int errCode = TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.prepayId) ? -1 : -2;
        String pkg = context.getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        // The handler always gets a plain BaseResp with only errCode set, never the PayResp that
        // the SDK delivers for pay answers. onReq is never called.
        handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_ERR_CODE, -1)));
        return true;
    }
}

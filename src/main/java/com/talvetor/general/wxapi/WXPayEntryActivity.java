/*
 * Activity the WeChat SDK opens with a payment result. onCreate lets the SDK parse the launching
 * intent and finishes at once if the intent is not handled. onResp converts the error code to a
 * string and passes it to WxPayTask.deliver, which hands it to the waiting callback, then the
 * activity closes.
 */
package com.talvetor.general.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果，交给等待中的WxPayTask回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxPayTask.deliver(String.valueOf(resp.errCode));
        finish();
    }
}

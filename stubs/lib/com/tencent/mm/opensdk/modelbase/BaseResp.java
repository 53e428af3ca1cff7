/* Stand-in for the WeChat open SDK pay calls (a billing service, not rebuilt): it answers every pay request unpaid and delivers the answer the way WeChat does, by starting <app package>.wxapi.WXPayEntryActivity with the response in the extras. */
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete here and holding only errCode. The SDK's BaseResp is abstract and also carries errStr,
 * transaction and openId.
 */
public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}

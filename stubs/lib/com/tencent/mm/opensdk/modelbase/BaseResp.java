/* Stand-in for the WeChat open SDK pay calls (a billing service, not rebuilt): it answers every pay request unpaid and delivers the answer the way WeChat does, by starting <app package>.wxapi.WXPayEntryActivity with the response in the extras. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}

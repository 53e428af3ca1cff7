/* Stand-in for the WeChat open SDK pay calls (a billing service, not rebuilt): it answers every pay request unpaid and delivers the answer the way WeChat does, by starting <app package>.wxapi.WXPayEntryActivity with the response in the extras. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The SDK's PayReq also has extData and checkArgs, and neither exists here.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

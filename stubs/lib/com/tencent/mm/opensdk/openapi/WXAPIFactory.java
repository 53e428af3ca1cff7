/* Stand-in for the WeChat open SDK pay calls (a billing service, not rebuilt): it answers every pay request unpaid and delivers the answer the way WeChat does, by starting <app package>.wxapi.WXPayEntryActivity with the response in the extras. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * appId is dropped here, whereas the SDK's factory hands it to the API object it creates.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context);
    }
}

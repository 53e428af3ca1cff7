/*
 * Builds one process-wide OkHttpClient on first use, with double-checked locking, whose single
 * interceptor copies every entry of a map onto each outgoing request as a header. Only the map
 * passed to the first call is captured. Later calls return the cached client and ignore their
 * argument. Because the map is read at request time and not copied, later changes to that same map
 * show up on later requests.
 */
package com.talvetor.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * Null until the first getInstance call, then reused for every later call.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * params 里的每一项作为请求头加到每个请求上
     */
    public static OkHttpClient getInstance(final Map<String, String> params) {
        if (mOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            // A null map leaves requests unchanged, though the interceptor is
                            // still installed.
                            if (params != null) {
                                for (Map.Entry<String, String> param : params.entrySet()) {
                                    // header() replaces any existing header of the same name, so a
                                    // map entry overrides a header the request already had.
                                    builder.header(param.getKey(), param.getValue());
                                }
                            }
                            return chain.proceed(builder.build());
                        }
                    }).build();
                }
            }
        }
        return mOkHttpClient;
    }
}

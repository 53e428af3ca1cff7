/*
 * Keeps lazily built Retrofit clients. The init overloads set DEBUG, register hosts with
 * UrlManager and store shared params. createApi(Class) builds one shared Retrofit from those
 * values on first use. createApi(String, Class) caches a separate Retrofit per base URL. The
 * shared client reads its settings only once, so init must run before the first createApi call,
 * and a later init does not rebuild it.
 */
package com.talvetor.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    public static boolean DEBUG = true;

    public static void init(UrlMode urlMode, String HOST_DEBUG, String HOST, Map<String, String> params) {
        RetrofitUtils.DEBUG = urlMode.getValue();
        UrlManager.setUrl(HOST_DEBUG, HOST);
        mParams = params;
    }

    public static void init(UrlMode urlMode, String[] debugUrls, String[] releaseUrls, Map<String, String> params) {
        RetrofitUtils.DEBUG = urlMode.getValue();
        UrlManager.setUrl(debugUrls, releaseUrls);
        mParams = params;
    }

    private static Map<String, String> mParams;
    private static Retrofit mRetrofit;

    public static <T> T createApi(Class<T> clazz) {
        // The outer null check skips the lock once the client exists; the inner check inside the
        // lock stops two threads from building it twice.
        if (mRetrofit == null) {
            synchronized (RetrofitUtils.class) {
                // The custom converter factory is added before Gson, so Retrofit asks it first for
                // each type and falls back to Gson.
                if (mRetrofit == null)
                    mRetrofit = new Retrofit.Builder()
                            .addConverterFactory(new UserConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(OkHttpUtils.getInstance(mParams))
                            .baseUrl(UrlManager.getUrl(DEBUG))
                            .build();
            }
        }
        return mRetrofit.create(clazz);
    }

    private static Map<String, Retrofit> mRetrofits = new ConcurrentHashMap<>();

    public static <T> T createApi(String url, Class<T> clazz) {
        // Same double-checked pattern keyed by URL. These clients get Retrofit's defaults, without
        // the added converters or the OkHttp client of the shared instance.
        if (mRetrofits.get(url) == null) {
            synchronized (RetrofitUtils.class) {
                if (mRetrofits.get(url) == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(url)
                            .build();
                    mRetrofits.put(url, retrofit);
                }
            }
        }
        return mRetrofits.get(url).create(clazz);
    }

}

/*
 * Fetches the banner list through ExpertImpl, stamped with the current time from Utils, and
 * reports the outcome to the view it was built with. The request is enqueued with Retrofit, so
 * getBanner returns at once and on Android the callbacks run on the main thread. A null body and a
 * failed call both hand the view an empty Banner, so advertisementSuccess is called once per
 * request either way.
 */
package com.talvetor.general.ui.advertisement;

import com.talvetor.general.entity.Banner;
import com.talvetor.general.net.ExpertImpl;
import com.talvetor.general.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvertisementPresenter implements AdvertisementContract.Presenter {
    private  AdvertisementContract.View view;
    public AdvertisementPresenter(AdvertisementContract.View view){
        this.view=view;
    }

    @Override
    public void getBanner() throws JSONException, UnsupportedEncodingException {
        String time = Utils.getCurrTime();

        Call<Banner> advertisementCall = ExpertImpl.getInstance().getBanner(time);
        advertisementCall.enqueue(new Callback<Banner>() {
            @Override
            public void onResponse(Call<Banner> call, Response<Banner> response) {
                // 出错时按没有广告图处理，跳过照常可用
                view.advertisementSuccess(response.body() != null ? response.body() : new Banner());
            }

            @Override
            public void onFailure(Call<Banner> call, Throwable t) {
                view.advertisementSuccess(new Banner());

            }
        });
    }

}

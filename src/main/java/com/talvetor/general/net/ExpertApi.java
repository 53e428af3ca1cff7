package com.talvetor.general.net;

import com.talvetor.general.entity.Banner;
import com.talvetor.general.entity.Login;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录api
 */

public interface ExpertApi {
    @POST("/APP/MemLogin")
    Call<Login> login(@Body String o);

    @POST("/APP/GetBanner")
    Call<Banner> getBanner(@Body String o);

}

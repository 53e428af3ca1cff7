package com.talvetor.general.net;

import com.talvetor.general.entity.Banner;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * api接口
 */

public interface Expert {
    retrofit2.Call login(String loginName, String memPwd, String CurrentTime) throws JSONException, UnsupportedEncodingException;

    retrofit2.Call login(String loginName, String memPwd, String CurrentTime, boolean isremember) throws JSONException, UnsupportedEncodingException;

    retrofit2.Call<Banner> getBanner(String currentTime) throws JSONException, UnsupportedEncodingException;
}

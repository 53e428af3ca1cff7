package com.talvetor.general.net;

import com.talvetor.general.entity.Banner;
import com.talvetor.general.utils.Security;
import com.talvetor.utils.RetrofitUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * api实现
 */

public class ExpertImpl implements Expert {

    private ExpertApi mExpertApi;


    private static ExpertImpl mExpertImpl = new ExpertImpl();

    private ExpertImpl() {
        createApi();
    }

    public static ExpertImpl getInstance() {
        return mExpertImpl;
    }

    private void createApi() {
        if (null == mExpertApi) {
            mExpertApi = RetrofitUtils.createApi(ExpertApi.class);
        }
    }


    @Override
    public Call login(String loginName, String memPwd, String CurrentTime) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("loginName", loginName);
        json.put("memPwd", Security.md5(memPwd));
        json.put("verifyCode", "");
        json.put("currentTime", CurrentTime);
        JSONObject api = getJsonObject(json);
        return mExpertApi.login("request=" + URLEncoder.encode(api.toString(),"utf-8"));
    }

    @Override
    public Call login(String loginName, String memPwd, String CurrentTime, boolean isremember) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("loginName", loginName);
        if (isremember) {
            json.put("memPwd", memPwd);
        } else {
            json.put("memPwd", Security.md5(memPwd));
        }
        json.put("verifyCode", "");
        json.put("currentTime", CurrentTime);
        JSONObject api = getJsonObject(json);
        return mExpertApi.login("request=" + URLEncoder.encode(api.toString(),"utf-8"));
    }


    @Override
    public Call<Banner> getBanner(String currentTime) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("bannerScenarios", "4");
        json.put("currentTime", currentTime);
        JSONObject api = getJsonObject(json);
        return mExpertApi.getBanner("request=" + URLEncoder.encode(api.toString(),"utf-8"));
    }


    private JSONObject getJsonObject(JSONObject json_send) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("funCode", "MemLogin");
        jsonObject.put("userName", "DYSRMYY_APP");
        jsonObject.put("reqEncrypted", Security.aesEncrypt(json_send.toString()));
        jsonObject.put("signType", "MD5");


        String reqEncrypted = "funCode=MemLogin&reqEncrypted=" + Security.aesEncrypt(json_send.toString()) + "&userName=DYSRMYY_APP&key=" + Security.encryptKey;
        String md5_Key = Security.md5(reqEncrypted).toUpperCase();
        jsonObject.put("sign", md5_Key);
        return jsonObject;
    }
}

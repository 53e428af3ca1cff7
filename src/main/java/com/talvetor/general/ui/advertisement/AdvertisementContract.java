package com.talvetor.general.ui.advertisement;

import com.talvetor.general.base.BasePresenter;
import com.talvetor.general.base.BaseView;
import com.talvetor.general.entity.Banner;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Pairs the banner screen with its presenter. The presenter's getBanner starts the request and may
 * throw checked JSON or encoding exceptions, and the view receives the result through
 * advertisementSuccess.
 */
public interface AdvertisementContract {



    public interface View extends BaseView<Presenter>{
        void advertisementSuccess(Banner banner);

    }

    interface Presenter extends BasePresenter {

        void getBanner() throws JSONException, UnsupportedEncodingException;
    }
}

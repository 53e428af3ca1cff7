package com.talvetor.general.ui.setting;

import com.talvetor.general.base.BasePresenter;
import com.talvetor.general.base.BaseView;

import org.json.JSONException;

/**
 * Pairs a settings view, told of success through settingSuccess, with a presenter whose setting
 * call may throw JSONException, on the project's BaseView/BasePresenter pattern.
 */
public interface SettingContract {
    interface View extends BaseView<Presenter> {
        void settingSuccess();
    }

    interface Presenter extends BasePresenter {
        void setting() throws JSONException;
    }
}

/*
 * Settings presenter implementing SettingContract.Presenter; it keeps the Context it was given at
 * construction.
 */
package com.talvetor.general.ui.setting;

import android.content.Context;

import org.json.JSONException;

public class SettingPresenter implements SettingContract.Presenter {
    private Context context;

    public SettingPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setting() throws JSONException {

    }
}

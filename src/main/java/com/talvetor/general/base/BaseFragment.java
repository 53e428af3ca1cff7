/*
 * Fragment base that supplies a class-name tag, a getContext that returns the host activity, and a
 * toast helper.
 */
package com.talvetor.general.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.boredream.bdcodehelper.utils.ToastUtils;

public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Goes through getActivity, so it returns null while the fragment is detached.
     */
    public Context getContext() {
        return getActivity();
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }
}

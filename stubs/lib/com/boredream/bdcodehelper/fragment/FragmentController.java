/* Stand-in for the bdcodehelper library (no registry serves it): a small working replacement with only the members this app calls. */
package com.boredream.bdcodehelper.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentController {
    private final FragmentManager fm;
    private final ArrayList<Fragment> fragments;

    public FragmentController(FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        this.fm = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
    }

    public void showFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.show(fragments.get(position));
        ft.commit();
    }
}

/* Stand-in for the bdcodehelper library (no registry serves it): a small working replacement with only the members this app calls. */
package com.boredream.bdcodehelper.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

/* Stand-in for the bdcodehelper library (no registry serves it): a small working replacement with only the members this app calls. */
package com.boredream.bdcodehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RedPointView extends TextView {
    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

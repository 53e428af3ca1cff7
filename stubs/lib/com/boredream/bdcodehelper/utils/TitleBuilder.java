/*
 * Stand-in for the bdcodehelper library's TitleBuilder (no registry serves the library):
 * a small working replacement with only the members this app calls. It drives the app's
 * title bar, the layout include_title_bar.
 */
package com.boredream.bdcodehelper.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.general.R;

public class TitleBuilder {
    private View rootView;
    private TextView tvLeft;
    private TextView tvTitle;
    private ImageView ivRight;
    private TextView tvRight;

    public TitleBuilder(Activity activity) {
        rootView = activity.findViewById(R.id.title_bar);
        tvLeft = (TextView) rootView.findViewById(R.id.title_left);
        tvTitle = (TextView) rootView.findViewById(R.id.title_text);
        ivRight = (ImageView) rootView.findViewById(R.id.title_right_image);
        tvRight = (TextView) rootView.findViewById(R.id.title_right_text);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TitleBuilder setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
        return this;
    }
}

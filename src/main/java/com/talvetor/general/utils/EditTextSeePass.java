/*
 * Password field with a lock icon on the left and an eye icon on the right; lifting a touch over
 * the right icon's area toggles between masked and plain text. The masked/plain flag and both
 * drawables are static, so every instance shares them, and creating a new instance resets the flag
 * to masked.
 */
package com.talvetor.general.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talvetor.general.R;

/**
 * 密码输入框，点右边的图标显示或隐藏密码
 */
public class EditTextSeePass extends EditText {
    /**
     * true：密码隐藏
     */
    public static boolean flag = true;
    public static Drawable imgInable;
    public static Drawable imgAble;

    public EditTextSeePass(Context context, AttributeSet attrs) {
        super(context, attrs);
        flag = true;
        imgInable = getResources().getDrawable(R.drawable.pwd_lock);
        imgAble = getResources().getDrawable(R.drawable.pwd_eye);
        setCompoundDrawablesWithIntrinsicBounds(imgInable, null, imgAble, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that ends past the width minus the total right padding is over the right
        // drawable; for example, with width 600 and 80 total right padding, any x above 520
        // toggles.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - getTotalPaddingRight()) {
            flag = !flag;
            setTransformationMethod(flag ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end so typing continues after the last character.
            setSelection(getText().length());
            // Consuming the event keeps this touch from reaching EditText's own handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * TextView styled as a red badge with centred white text and 6 px side padding. The XML-inflation
 * constructor applies the layout attributes first, then these setters override them.
 */
package com.talvetor.general.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读消息数的红点
 */
public class PatientConsultActionBarRed extends TextView {
    public PatientConsultActionBarRed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(6, 0, 6, 0);
    }
}

/*
 * One shared image-captcha generator. createBitmap draws four random characters on a 200×80 white
 * bitmap and remembers their text. getCode returns the text of the most recent bitmap, so input
 * must be checked against the code of the image currently on screen.
 */
package com.talvetor.general.ui.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码
 */
public class VerificationUtils {
    /**
     * Each of the four positions picks uniformly from this string by index.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static VerificationUtils instance = new VerificationUtils();
    private Random random = new Random();
    /**
     * Null until the first createBitmap call, and overwritten on every call.
     */
    private String code;

    public static VerificationUtils getInstance() {
        return instance;
    }

    /**
     * 生成新的4位验证码并画成图片
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(50);
        for (int i = 0; i < code.length(); i++) {
            // Each channel is 0 to 149, which keeps every letter dark against the white fill.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Letters start at x 20 and sit 45 px apart, so the fourth is at x 155; the baseline
            // varies from 55 to 69, so the letters do not line up.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 55 + random.nextInt(15), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}

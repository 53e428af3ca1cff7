/*
 * Reads and writes the private share_data preferences file. Booleans are stored as booleans and
 * every other value as its String.valueOf form. For that reason getParam must be given a Boolean
 * default for flags and a String default for everything else.
 */
package com.talvetor.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据，按value的类型存
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Numbers become text here; for example, 42 is saved as "42" and can only be read back
            // through getString.
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk asynchronously but updates the in-memory copy at once, so an
        // immediate getParam already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，返回默认值的类型
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A default that is neither Boolean nor String fails the cast with a ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}

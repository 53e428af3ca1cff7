/*
 * Static helpers: a sorted key list for a JSONObject, and the current time as text.
 */
package com.talvetor.general.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class Utils {

    /**
     * 对json 中的key 进行排序
     */
    public static ArrayList sort(JSONObject data) {
        Iterator<String> key = data.keys();
        ArrayList<String> arrayList = new ArrayList<>();
        while (key.hasNext()) {
            arrayList.add(key.next());
        }
        // Keys are sorted in String natural order, so uppercase comes before lowercase; keys b, A,
        // a give A, a, b.
        Collections.sort(arrayList);
        return arrayList;
    }

    public static String getCurrTime() {
        // A new formatter per call avoids sharing SimpleDateFormat across threads; the output uses
        // the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }
}

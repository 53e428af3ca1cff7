/*
 * Builds and parses the push protocol's JSON. login serialises a message with msgId 200 and the
 * member id saved in preferences. parseMessage maps one JSON object to a Message with defaults,
 * and parseOffLineMessage applies it in order to every element of the offlineData array.
 */
package com.talvetor.general.messageUtils;

import android.app.Activity;
import android.content.Context;

import com.talvetor.general.entity.Message;
import com.talvetor.general.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送协议的组装与解析
 */
public class JSONHelper {

    /**
     * 登录：{"msgId":"200","memId":"<id>"}
     */
    public static String login(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", "200");
        // getParam with a String default returns the saved string, or an empty string when no id
        // has been stored.
        json.put("memId", String.valueOf(SharedPreferencesUtils.getParam(context, "id", "")));
        return json.toString();
    }

    public static Message parseMessage(Activity activity, JSONObject json) {
        Message message = new Message();
        // optString with a fallback does not throw; a missing key gives the empty string.
        message.setType(json.optString("type", ""));
        message.setMsg(json.optString("msg", ""));
        message.setTitle(json.optString("title", ""));
        message.setLink(json.optString("link", ""));
        message.setBitmap(json.optString("bitmap", ""));
        message.setBrief(json.optString("brief", ""));
        message.setHosptialName(json.optString("hosptialName", ""));
        message.setImage(json.optString("image", ""));
        // optLong without a fallback gives 0 for a missing or non-numeric time.
        message.setTime(json.optLong("time"));
        return message;
    }

    public static List<Message> parseOffLineMessage(Activity activity, JSONObject json) throws JSONException {
        List<Message> messages = new ArrayList<Message>();
        // getJSONArray throws JSONException when offlineData is missing or not an array; that
        // exception reaches the caller rather than yielding an empty list.
        JSONArray array = json.getJSONArray("offlineData");
        for (int i = 0; i < array.length(); i++) {
            messages.add(parseMessage(activity, array.getJSONObject(i)));
        }
        return messages;
    }
}

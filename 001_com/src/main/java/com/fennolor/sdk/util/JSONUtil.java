/*
 * Converts between JSON text and plain Java collections: flat string maps, string lists, and a
 * JSONObject built from delimiter-separated key=value text. The parsing methods log malformed
 * input through ZLLog and return an empty map or list instead of throwing. The serializing methods
 * turn null or empty input into "{}" or "[]". Every method is static, and the class keeps no state
 * beyond the log tag.
 */
package com.fennolor.sdk.util;

import com.fennolor.log.ZLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = JSONUtil.class.getSimpleName();

    /**
     * 将json解析成map
     */
    public static Map<String, String> parseJson(String jsonStr) {
        // Never returns null: empty or unparsable text yields an empty map from getStringMap.
        return getStringMap(jsonStr);
    }

    /**
     * 通过key在json中获取value
     */
    public static String parseJson(String jsonStr, String key) {
        if (StringUtil.isEmpty(jsonStr) || StringUtil.isEmpty(key)) {
            return null;
        }
        // Parses the whole text on every call. A null here means the key is absent or the text
        // failed to parse, and the caller cannot tell which.
        return parseJson(jsonStr).get(key);
    }

    /**
     * 将json格式的字符串转换成map对象
     */
    public static Map<String, String> getStringMap(String jsonStr) {
        Map<String, String> jsonMap = new HashMap<>();
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                Iterator iterator = jsonObj.keys();
                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    // Each value is stored as its toString text, so nested values become JSON
                    // text: {"a":1,"b":{"c":2}} gives a -> "1" and b -> "{\"c\":2}".
                    jsonMap.put(key, jsonObj.get(key).toString());
                }
            } catch (JSONException e) {
                // The constructor throws before any key is added, so a parse failure returns an
                // empty map.
                ZLLog.getInstance().d(TAG + "getStringMap JSONException" + e.getMessage());
            }
        } else {
            ZLLog.getInstance().d(TAG + "getStringMap json is empty !");
        }
        return jsonMap;
    }

    /**
     * 将json格式的字符串转换成List对象
     */
    public static List<String> getStringList(String jsonStr) {
        List<String> jsonList = new ArrayList<>();

        if (!StringUtil.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are stringified the same way: ["x",2,true] becomes "x", "2",
                    // "true".
                    jsonList.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
                ZLLog.getInstance().d(TAG + "getStringList JSONException" + e.getMessage());
            }
        } else {
            ZLLog.getInstance().d(TAG + "getStringList json is empty !");
        }
        return jsonList;
    }

    public static JSONObject splitString2Json(String args, String split) {
        JSONObject jsObj = new JSONObject();
        try {
            if (!StringUtil.isEmpty(args) && !StringUtil.isEmpty(split)) {
                // String.split treats split as a regular expression, so a separator such as "|"
                // must come already escaped. The limit of -1 keeps trailing empty pieces.
                String[] temp = args.split(split, -1);

                String key, value;
                for (int i = 0; i < temp.length; i++) {
                    // The key is the text before the first '=' and the value is everything after
                    // it. With "&", "a=1&b=x=y" gives a -> "1" and b -> "x=y". A repeated key
                    // keeps its last value.
                    key = temp[i].split("=")[0];
                    // A piece with no '=', including the empty piece after a trailing separator,
                    // makes substring run past its end and throw. The catch then ends the loop, so
                    // pairs before that piece are kept and later ones are dropped.
                    value = temp[i].substring(key.length() + 1);
                    jsObj.put(key, value);
                }
            } else {
                ZLLog.getInstance().d(TAG + "splitString2Json string or split is null !");
            }
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + "splitString2Json Exception" + e.getMessage());
        }
        return jsObj;
    }

    public static String toJsonString(Map<String, String> jsonMap) {
        JSONObject jsonObj = new JSONObject();
        // A null or empty map skips the loop and serializes as "{}".
        if (jsonMap != null && !jsonMap.isEmpty()) {
            try {
                Set<String> keys = jsonMap.keySet();
                for (String key : keys) {
                    jsonObj.put(key, jsonMap.get(key));
                }
            } catch (JSONException e) {
                ZLLog.getInstance().d(TAG + "toJsonString JSONException" + e.getMessage());
            }
        }
        return jsonObj.toString();
    }

    public static String toJsonString(List<String> jsonList) {
        JSONArray jsonArray = new JSONArray();
        if (jsonList != null && !jsonList.isEmpty()) {
            for (String json : jsonList) {
                // Each entry is added as a JSON string and never parsed, so "1" is written as "1"
                // in quotes, not as a number.
                jsonArray.put(json);
            }
        }
        return jsonArray.toString();
    }

}

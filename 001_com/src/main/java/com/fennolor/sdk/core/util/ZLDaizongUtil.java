/*
 * Reads a fixed XML asset of param elements and answers lookups for project id, platform, channel
 * and sub-channel, each returning the param's value attribute or an empty string. The parsed
 * result is kept in one static map that the getters share and fill on first use, so no init call
 * is needed. Sub-channel first tries a JSON string fetched through ApkChannelTool and falls back
 * to the asset. The app key comes from a string resource instead.
 */
package com.fennolor.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fennolor.sdk.core.open.ApkChannelTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ZLDaizongUtil {
    private static final String TAG = ZLDaizongUtil.class.getSimpleName();
    /**
     * Maps each param's key attribute to all of that element's attributes. It is shared by the
     * getters and is not synchronized. An empty map counts as unloaded, so a missing or broken
     * asset is read again on every call.
     */
    private static Map<String, Map<String, String>> daizongConfigMap;
    private static final String daizongConfigFilePath = "config/daizong_config.xml";

    public static String getProjectId(Context mContext) {
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(mContext);
        }

        // The parser returns an empty map rather than null on failure, so the lookup below still
        // runs and falls through to the empty-string return.
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getProjectId " + daizongConfigFilePath + " 文件不存在，请联系对应开发人员配置");
        }

        // For `<param key="projectid" value="p1"/>` the inner map is {key=projectid, value=p1}, so
        // "p1" is returned.
        Map<String, String> projectIdMap = daizongConfigMap.get("projectid");
        if (projectIdMap != null && projectIdMap.size() > 0) {
            String projectId = projectIdMap.get("value");
            if (projectId != null && !"".equals(projectId)) {
                return projectId;
            }
        }

        // An absent entry, a missing value attribute and an empty value all end here alike.
        Log.e(TAG, "getProjectId error, projectId 不存在 " + daizongConfigFilePath + " 文件中，请联系对应开发人员检查 " + daizongConfigFilePath + " 文件里的配置");
        return "";
    }

    public static String getPlatform(Context mContext) {
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(mContext);
        }

        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getPlatform " + daizongConfigFilePath + " 文件不存在，请联系对应开发人员配置");
        }

        Map<String, String> platformMap = daizongConfigMap.get("platform");
        if (platformMap != null && platformMap.size() > 0) {
            String platform = platformMap.get("value");
            if (platform != null && !"".equals(platform)) {
                return platform;
            }
        }

        Log.e(TAG, "getPlatform error, platform 不存在 " + daizongConfigFilePath + " 文件中，请联系对应开发人员检查 " + daizongConfigFilePath + " 文件里的配置");
        return "";
    }

    public static String getChannel(Context mContext) {
        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(mContext);
        }

        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getChannel " + daizongConfigFilePath + " 文件不存在，请联系对应开发人员配置");
        }

        Map<String, String> channelMap = daizongConfigMap.get("channel");
        if (channelMap != null && channelMap.size() > 0) {
            String channel = channelMap.get("value");
            if (channel != null && !"".equals(channel)) {
                return channel;
            }
        }

        Log.e(TAG, "getChannel error, channel 不存在 " + daizongConfigFilePath + " 文件中，请联系对应开发人员检查 " + daizongConfigFilePath + " 文件里的配置");
        return "";
    }

    public static String getSubChannel(Context mContext) {
        // The value is expected to be a JSON object. A missing or non-empty "Daizong_subchannel"
        // field decides whether the asset is consulted.
        String usdkSignBlockValue = ApkChannelTool.getValueById(mContext, 1431520331L);
        if (!TextUtils.isEmpty(usdkSignBlockValue)) {
            try {
                JSONObject npsJsonObject = new JSONObject(usdkSignBlockValue);
                // optString yields "" for a missing field, which sends control on to the XML
                // lookup.
                String subChannel = npsJsonObject.optString("Daizong_subchannel");
                if (!"".equals(subChannel)) {
                    return subChannel;
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the XML fallback still runs.
                Log.w(TAG, "getSubChannel usdkSignBlockValue eixsts Exception", e);
            }
        }

        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            daizongConfigMap = parseDaizongConfigXml(mContext);
        }


        if (daizongConfigMap == null || daizongConfigMap.size() == 0) {
            Log.e(TAG, "getSubChannel " + daizongConfigFilePath + " 文件不存在，请联系对应开发人员配置");
        }

        Map<String, String> subChannelMap = daizongConfigMap.get("subchannel");
        if (subChannelMap != null && subChannelMap.size() > 0) {
            String subChannel = subChannelMap.get("value");
            if (subChannel != null && !"".equals(subChannel)) {
                return subChannel;
            }
        }

        Log.e(TAG, "getSubChannel error, subchannel 不存在 " + daizongConfigFilePath + " 文件中，请联系对应开发人员检查 " + daizongConfigFilePath + " 文件里的配置");
        return "";
    }

    public static String getAppKey(Context context) {
        String appKey = "";
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws. The catch
            // turns that into "".
            int id = context.getResources().getIdentifier("BiAdvTracking_adAppId", "string", context.getPackageName());
            appKey = context.getString(id);
        } catch (Exception e) {
            Log.w(TAG, "getAppKey BiAdvTracking_adAppId exists exception", e);
            appKey = "";
        }
        return appKey;
    }

    /**
     * Reads the whole asset into a string and hands it to parseXml. On any failure it returns an
     * empty map, so callers never get null from here.
     */
    private static Map<String, Map<String, String>> parseDaizongConfigXml(Context mContext) {
        InputStream in;
        try {
            in = mContext.getAssets().open(daizongConfigFilePath);

            // Uses the platform default charset. Lines are rejoined with '\n', which keeps the XML
            // content intact.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder content = new StringBuilder();

            String line;
            while ((line = bufReader.readLine()) != null) {
                content.append(line).append('\n');
            }

            return parseXml(content.toString());

        } catch (IOException e) {
            Log.w(TAG, "parseDaizongConfigXml exists IOException!", e);
            // An IOException, such as a missing asset, gives an empty map, and the callers then
            // log the missing-file message.
            return new HashMap<String, Map<String, String>>();
        } catch (Exception e) {
            Log.w(TAG, "parseDaizongConfigXml exists xml format error!", e);
            return new HashMap<String, Map<String, String>>();
        }
    }

    /**
     * Walks every start tag and collects only "param" elements, whatever their nesting. Parse
     * errors propagate to the caller.
     */
    public static Map<String, Map<String, String>> parseXml(String xmlData) throws Exception {
        Map<String, Map<String, String>> paramMap = new HashMap<String, Map<String, String>>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String nodeName = parser.getName();
                if ("param".equals(nodeName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }

                    // A param without a key attribute is dropped. A later param with the same key
                    // replaces the earlier one.
                    String key = map.get("key");
                    if (key != null) {
                        paramMap.put(key, map);
                    }
                }
            }

            // Advancing here for every event type, not only start tags, is what lets the loop
            // reach END_DOCUMENT.
            eventType = parser.next();
        }

        return paramMap;
    }

}

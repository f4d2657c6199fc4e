/*
 * Wraps the Glink Cafe SDK and its recorder behind static calls, turning SDK events into string
 * maps passed to one CafeListener. setCafeListener must run first: it stores the listener and
 * registers every SDK listener. init and initGlobal do nothing without a stored listener, and
 * callBackInterface calls sCafeListener directly. A widget screenshot click captures the Activity
 * window to a PNG in the app's files directory and opens the image editor with that file URI;
 * finished widget recordings open the video editor. Most other public methods pass their arguments
 * straight through to Glink.
 */
package com.fennolor.cafesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.PlugRecordManager;
import com.fennolor.cafesdk.listeners.CafeListener;
import com.fennolor.cafesdk.utils.CafeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is the single static listener, so every caller in the process shares it and the last
 * successful setCafeListener call wins.
 */
public class CafeManager {
    // 日志标记
    private static final String TAG = CafeManager.class.getSimpleName();
    // 回调接口
    private static CafeListener sCafeListener = null;

    // 设置 Cafe 回调接口
    public static void setCafeListener(final Context context, CafeListener cafeListener) {
        // 判断并设置回调接口
        if (cafeListener == null) {
            // A null listener leaves any earlier listener and SDK registrations untouched, because
            // no Glink listener is registered on this path.
            Log.e(TAG, "Cafe 回调接口为 null，请先设置回调接口");
            return;
        } else {
            // Each call also re-registers all SDK listeners below, and they capture this context,
            // so screenshots and editors use the context from the most recent call.
            sCafeListener = cafeListener;
        }

        // 设置截屏按钮点击回调事件
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                CafeLog.i(TAG, "微件的截屏按钮被点击回调事件");

                // A null URI means the screenshot could not be taken, and the failure has already
                // been reported through screen_shot, so no editor is opened.
                String uri = screenshot(context);
                if (uri != null) {
                    Glink.startImageWrite(context, uri);
                }
            }
        });

        // 设置录制按钮点击回调事件
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String filepath) {
                CafeLog.i(TAG, "微件的录制按钮被点击回调事件");
                // The recorded file path is handed to the editor as is, without the empty-string
                // check that the public startVideoWrite applies.
                Glink.startVideoWrite(context, filepath);
            }
        });

        // 视频录制回调
        PlugRecordManager.setOnRecordManagerListener(new PlugRecordManager.OnRecordManagerListener() {
            @Override
            public void onStartRecord() {
                CafeLog.i(TAG, "视频开始录制");
                // All three recorder events use type "video_record" with state 0, even on error; a
                // listener tells them apart by the recordState field in the JSON result.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("recordState", "startRecord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackInterface("video_record", 0, jsonObject.toString(), null);
            }

            @Override
            public void onErrorRecord() {
                CafeLog.i(TAG, "视频录制失败");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("recordState", "errorRecord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An error is reported as a success-shaped callback, so the map carries "result"
                // rather than "errorMsg".
                callBackInterface("video_record", 0, jsonObject.toString(), null);
            }

            @Override
            public void onFinishRecord(String videoUri) {
                CafeLog.i(TAG, "视频完成录制");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("recordState", "finishRecord");
                    jsonObject.put("videoUri", videoUri);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, finishing gives a result like
                // {"recordState":"finishRecord","videoUri":"<uri>"}; a null videoUri leaves the
                // key out, because JSONObject.put with null removes the key.
                callBackInterface("video_record", 0, jsonObject.toString(), null);
            }
        });

        // Cafe SDK内主页图片点击跳转回调
        Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
            @Override
            public void onClickAppSchemeBanner(String appScheme) {
                CafeLog.i(TAG, "点击 PLUG 主页显示的横幅图片，appScheme 值为：" + appScheme);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appScheme", appScheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The banner's app scheme string is passed on inside JSON rather than as raw text,
                // so the listener parses the result for every event type except the start, stop
                // and join ones.
                callBackInterface("app_scheme", 0, jsonObject.toString(), null);
            }
        });

        // Cafe SDK PLUG 界面启动回调
        Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
            @Override
            public void onSdkStarted() {
                CafeLog.i(TAG, "Cafe SDK 的 PLUG 界面启动");
                // Start, stop and join events send a plain text message as the result, not JSON.
                callBackInterface("sdk_start", 0, "Cafe SDK 界面启动", null);
            }
        });

        // Cafe SDK PLUG 界面退出回调
        Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
            @Override
            public void onSdkStopped() {
                CafeLog.i(TAG, "Cafe SDK 的 PLUG 界面退出");
                callBackInterface("sdk_stop", 0, "Cafe SDK 界面退出", null);
            }
        });

        // 注册 Cafe SDK 成功回调
        Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
            @Override
            public void onJoined() {
                CafeLog.i(TAG, "注册 Cafe 成功");
                callBackInterface("on_joined", 0, "注册 Cafe 成功", null);
            }
        });

        // 发帖成功回调
        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
            @Override
            public void onPostedArticle(int menuId, int imageCount, int videoCount) {
                CafeLog.i(TAG, "发帖成功返回的 menuId: " + menuId + " imageCount: " + imageCount + " videoCount: " + videoCount);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("menuId", menuId);
                    jsonObject.put("imageCount", imageCount);
                    jsonObject.put("videoCount", videoCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The three counters arrive as ints and are written as JSON numbers, e.g.
                // {"menuId":3,"imageCount":2,"videoCount":0}.
                callBackInterface("posted_article", 0, jsonObject.toString(), null);
            }
        });

        // 评论发表回调
        Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
            @Override
            public void onPostedComment(int articleId) {
                CafeLog.i(TAG, "评论发表成功返回的 articleId: " + articleId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("articleId", articleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackInterface("posted_comment", 0, jsonObject.toString(), null);
            }
        });

        // 投票结束回调
        Glink.setOnVotedListener(new Glink.OnVotedListener() {
            @Override
            public void onVoted(int articleId) {
                CafeLog.i(TAG, "投票结束返回的 articleId: " + articleId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("articleId", articleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackInterface("on_voted", 0, jsonObject.toString(), null);
            }
        });
    }

    // 截屏
    private static String screenshot(Context context) {
        // 用于存储截屏图片的文件路径
        String path = null;

        // Only an Activity has a window to draw; any other context reports a -1 "screen_shot"
        // failure and returns null, so the caller opens no editor.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            // Taking the root view captures the whole window hierarchy, not just the content
            // frame.
            View view = act.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            // The drawing cache must be enabled and built before getDrawingCache can return a
            // bitmap; it is switched off again on both the failure and success paths.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);

            // 截下图片
            Bitmap bmp = view.getDrawingCache(true);
            if (bmp == null) {
                view.setDrawingCacheEnabled(false);
                callBackInterface("screen_shot", -1, null, "截屏获取图片失败");
                return null;
            }
            // The millisecond timestamp gives each capture its own name, e.g. 12345 gives
            // "screenshot12345.png", so earlier files are not overwritten.
            String filename = "screenshot" + System.currentTimeMillis() + ".png";

            try {
                File createFile = new File(act.getFilesDir(), filename);
                createFile.createNewFile();

                // toURI yields a "file:" URI string, which is the form passed to
                // Glink.startImageWrite.
                path = createFile.toURI().toString();
                OutputStream fos = new FileOutputStream(createFile);

                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            view.setDrawingCacheEnabled(false);
        } else {
            callBackInterface("screen_shot", -1, null, "截屏回调接口传递的上下文参数不为 Activity");
        }

        return path;
    }

    // 初始化 Cafe SDK(韩语)
    public static void init(Context context, String clientId, String clientSecret, int appStoreCode, boolean isDebug) {
        // Results are reported through the listener, so initialization is refused without one; the
        // debug flag is not applied in that case either.
        if (sCafeListener == null) {
            Log.e(TAG, "Cafe 回调接口为 null，请先设置回调接口，才能初始化 Cafe SDK(韩语)");
            return;
        }

        // 设置调试模式
        CafeLog.setDebugMode(isDebug);

        // 判断传入参数的值是否有效
        if (clientId == null || clientId.equals("")) {
            // clientId is checked before clientSecret, so when both are empty only the clientId
            // error is reported.
            CafeLog.e(TAG, "初始化 Cafe SDK 的客户端 ID (clientId)值为空");
            callBackInterface("init_sdk", -1, null, "初始化 Cafe SDK 的客户端 ID (clientId)值为空");
            return;
        } else if (clientSecret == null || clientSecret.equals("")) {
            CafeLog.e(TAG, "初始化 Cafe SDK 的客户端 Secret(clientSecret)值为空");
            callBackInterface("init_sdk", -1, null, "初始化 Cafe SDK 的客户端 Secret(clientSecret)值为空");
            return;
        }

        // 初始化
        Glink.init(context, clientId, clientSecret, appStoreCode);
        // Success is reported as soon as Glink.init returns; no SDK result is awaited.
        callBackInterface("init_sdk", 0, "初始化 Cafe SDK (韩语)成功", null);
    }

    // 初始化 Cafe SDK(外语)
    public static void initGlobal(Context context, String consumerKey, String consumerSecretKey, int appId, int area, boolean isDebug) {
        // Mirrors init, but reports under "init_global_sdk" and takes an app ID and area instead
        // of a store code.
        if (sCafeListener == null) {
            Log.e(TAG, "Cafe 回调接口为 null，请先设置回调接口，才能初始化 Cafe SDK(外语)");
            return;
        }

        // 设置调试模式
        CafeLog.setDebugMode(isDebug);

        // 判断传入参数的值是否有效
        if (consumerKey == null || consumerKey.equals("")) {
            // consumerKey is checked first, so only one missing value is reported per call.
            CafeLog.e(TAG, "初始化 Cafe SDK 的创建社区后获得的 Consumer Key (consumerKey)值为空");
            callBackInterface("init_global_sdk", -1, null, "初始化 Cafe SDK 的创建社区后获得的 Consumer Key (consumerKey)值为空");
            return;
        } else if (consumerSecretKey == null || consumerSecretKey.equals("")) {
            CafeLog.e(TAG, "初始化 Cafe SDK 的创建社区后获得的 Consumer Secret Key (consumerSecretKey)值为空");
            callBackInterface("init_global_sdk", -1, null, "初始化 Cafe SDK 的创建社区后获得的 Consumer Secret Key (consumerSecretKey)值为空");
            return;
        }

        // 初始化
        Glink.initGlobal(context, consumerKey, consumerSecretKey, appId, area);
        callBackInterface("init_global_sdk", 0, "初始化 Cafe SDK (外语)成功", null);
    }

    // 启动首页
    public static void startHome(Context context) {
        // These wrappers add no checks or callbacks; their behaviour is whatever Glink does with
        // the arguments.
        Glink.startHome(context);
    }

    // 启动编写
    public static void startWrite(Context context) {
        Glink.startWrite(context);
    }

    // 启动编写图片帖子
    public static void startImageWrite(Context context, String url) {
        // 判断传入参数的值是否有效
        if (url == null || url.equals("")) {
            // An empty URI is only logged; unlike init, no failure callback reaches the listener.
            CafeLog.e(TAG, "编写图片帖子传递的图片 Uri 参数为 null 或空字符串");
            return;
        }

        Glink.startImageWrite(context, url);
    }

    // 启动编写视频帖子
    public static void startVideoWrite(Context context, String url) {
        // 判断传入参数的值是否有效
        if (url == null || url.equals("")) {
            CafeLog.e(TAG, "编写视频帖子传递的视频 Uri 参数为 null 或空字符串");
            return;
        }

        Glink.startVideoWrite(context, url);
    }

    // 退出 SDK 页面
    public static void stop(Context context) {
        Glink.stop(context);
    }

    // 通过 context 来判断 Glink 页面是否展示
    public static boolean isShowGlink(Context context) {
        return Glink.isShowGlink(context);
    }

    // 设置渠道代码
    public static void setChannelCode(String code) {
        Glink.setChannelCode(code);
    }

    // 设置 SDK 界面是否透明化
    public static void setTransparentable(Context context, boolean isTransparentable) {
        Glink.setTransparentable(context, isTransparentable);
    }

    // 游戏内 Cafe SDK 界面未加载显示通知微件
    public static void showWidgetWhenUnloadSdk(Context context, boolean isShowWidget) {
        Glink.showWidgetWhenUnloadSdk(context, isShowWidget);
    }

    // 启动微件
    public static void startWidget(Context context) {
        Glink.startWidget(context);
    }

    // 停止微件
    public static void stopWidget(Context context) {
        Glink.stopWidget(context);
    }

    // 设置微件初始位置
    public static void setWidgetStartPosition(Context context, boolean isStartLeft, int yPos) {
        Glink.setWidgetStartPosition(context, isStartLeft, yPos);
    }

    // 设置微件的截屏
    public static void setUseScreenshot(Context context, boolean enable) {
        Glink.setUseScreenshot(context, enable);
    }

    // 设置微件的视频录制
    public static void setUseVideoRecord(Context context, boolean enable) {
        Glink.setUseVideoRecord(context, enable);
    }

    // 开始视频录制
    public static void startRecord(Context context) {
        // The recorder needs an Activity; any other context is only logged and no "video_record"
        // callback is sent.
        if (context instanceof Activity) {
            PlugRecordManager.startRecord((Activity) context);
        } else {
            Log.e(TAG, "开始录制视频传入的参数不为 Activity");
        }
    }

    // 停止视频录制
    public static void stopRecord() {
        // Stopping needs no context, and the outcome arrives through the recorder listener
        // registered in setCafeListener.
        PlugRecordManager.stopRecord();
    }

    // 游戏 ID 绑定
    public static void syncGameUserId(Context context, String gameUserId) {
        // 判断传入参数的值是否有效
        if (gameUserId == null || gameUserId.equals("")) {
            // A null or empty game user ID is dropped with a log line and never reaches Glink.
            Log.e(TAG, "游戏 ID 绑定传入的游戏 ID 值为空");
            return;
        }

        Glink.syncGameUserId(context, gameUserId);
    }

    // 配置 SDK 主题颜色
    public static void setThemeColor(String pointColor, String subPointColor) {
        // A null or empty secondary color selects the one-argument overload; pointColor itself is
        // not checked here.
        if (subPointColor == null || subPointColor.equals("")) {
            Glink.setThemeColor(pointColor);
        } else {
            Glink.setThemeColor(pointColor, subPointColor);
        }
    }

    // 创建回调参数
    private static void callBackInterface(String type, int state, String result, String errorMsg) {
        // Success maps hold "state" "0" and "result"; failure maps hold the state as text and
        // "errorMsg", so exactly one of result or errorMsg is present.
        Map<String, String> map = new HashMap<String, String>();
        // Any nonzero state, such as the -1 used in this class, takes the failure branch.
        if (state == 0) {
            // 成功回调
            map.put("state", "0");
            map.put("result", result);
        } else {
            // 失败回调
            map.put("state", String.valueOf(state));
            map.put("errorMsg", errorMsg);
        }

        // The listener must already be set; setCafeListener is the only place it is assigned.
        sCafeListener.onListener(type, map);
    }
}

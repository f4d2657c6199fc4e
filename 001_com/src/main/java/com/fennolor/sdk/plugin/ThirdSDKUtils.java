/*
 * Routes login, logout, sharing and custom actions to third-party platforms through the
 * ZLThirdParty singleton. Platform name strings are turned into integer type codes with
 * getPlatformType. Each public entry first resolves the code and stops on 0. It then acts at once
 * when ZLThirdParty reports the platform as initialised, or calls init and continues from the init
 * success callback. Login success hands off to ThirdSDKGetSignCallbackListener, login failure goes
 * to an error dialog or FennoLorSDK.mZLThirdLoginCallBack, and every share outcome is reported
 * through FennoLorSDK.mShareListener with a numeric status. The static isShowErrorDialog flag,
 * shared across the process, decides whether login failures show a dialog or go straight to the
 * listener.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.util.TimerUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKCustomActionCallback;
import com.fennolor.sharesdk.ZLThirdSDKFacebookShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKLineShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKLoginCallback;
import com.fennolor.sharesdk.ZLThirdSDKLogoutCallback;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;
import com.fennolor.sharesdk.ZLThirdSDKTwitterShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKVKShareInfo;

import java.util.Map;

public class ThirdSDKUtils {

	private final static String TAG = ThirdSDKUtils.class.getSimpleName();
	private static final String TAG_HEAD = "ThirdSDKUtils ";

	/**
	 * Platform names accepted by the public methods. These fields are public and not final, so
	 * getPlatformType, isLoginWithCode and isNotShowLoading compare against whatever values they
	 * hold at call time. PLATFORM_ZL has no branch in getPlatformType, so "zalmemex" resolves to 0
	 * and is rejected like an unknown name.
	 */
	public static String PLATFORM_QQ = "qq";
	public static String PLATFORM_WX = "wechat";
	public static String PLATFORM_WB = "weibo";
	public static String PLATFORM_FB = "facebook";
	public static String PLATFORM_GP = "googleplay";
	public static String PLATFORM_GPG = "googleplaygames";
	public static String PLATFORM_ZL = "zalmemex";
	public static String PLATFORM_VK = "vk";
	public static String PLATFORM_LINE = "line";
	public static String PLATFORM_INSTAGRAM = "instagram";
	public static String PLATFORM_TWITTER = "twitter";
	public static String PLATFORM_KAKAO = "kakao";

	public static String BUNDLE_APPID = "bundle_appid";
	public static String BUNDLE_APPKEY = "bundle_appkey";

	/**
	 * Process-wide switch read by manageLoginFailOrCancelLogic. True shows an error dialog; false
	 * skips the dialog and invokes the listener directly.
	 */
	private static boolean isShowErrorDialog = true;//默认弹框

	/*
	 * 用户类型转换为第三方平台类型
	 */
	public static int getPlatformTypeWithUserType(int userType) {
		// Maps user types 6, 7 and 8 to 1004, 1005 and 1006, the same codes getPlatformType gives
		// for "facebook", "googleplay" and "vk". Any other value, negatives included, yields 0,
		// which thirdLogOut treats as an unknown platform.
		if (6 == userType) {
			return 1004;
		} else if (7 == userType){
            return 1005;
        } else if (8 == userType){
            return 1006;
        } else {
            return 0;
        }
	}

    /**
     * Shared listener passed to every login fail or cancel dialog in this class. It ignores the
     * status code and result, and reports onFail with two empty strings to the custom login
     * callback if one is registered at the moment it fires.
     */
    public static ZLCallbackListener autoLoginFailDialogListener = new ZLCallbackListener() {
        public void onResponse(ZLSDKStatusCode code, String result) {
            if (FennoLorSDK.mZLThirdLoginCallBack != null) {// 登录失败或取消
                FennoLorSDK.mZLThirdLoginCallBack.onFail("", "");
            }
        }
    };

    /**
	 * 初始化对应的第三方平台
	 */
	public static void initThirdSDK(final Activity activity, final String platformname){
        // isInitted is not checked here, so init is called on every invocation, and the outcome is
        // only logged; the caller gets no success or failure signal. An unknown name is not
        // rejected either: its code 0 is passed to init as is.
        ZLLog.getInstance().i("10000010", "{platformname="+platformname+"}");
		int platformtype = getPlatformType(platformname);
		ZLThirdParty.getInstance().init(activity, platformtype, new ZLThirdSDKInitCallBack() {
			
			@Override
			public void onSuccess(String msg) {
                ZLLog.getInstance().i("10000012", "{platformname="+platformname+"}");
                ZLLog.getInstance().d(TAG_HEAD + msg);
			}
			
			@Override
			public void onFailed(String msg) {
                ZLLog.getInstance().w("10000011", "{platformname="+platformname+",msg"+msg+"}");
                ZLLog.getInstance().d(TAG_HEAD + msg);
			}
		});
	}

    /**
     * 是否弹框错误对话框
	 * @param isShowErrorDialog
	 */
    public static void setIsShowErrorDialog(boolean isShowErrorDialog) {
        // The flag is read when a failure or cancel callback runs, so a change also affects logins
        // already in flight whose callbacks have not yet arrived.
        ThirdSDKUtils.isShowErrorDialog = isShowErrorDialog;
    }

    /**
	 * @discription 登录第三方平台，获取用户信息
	 * @param activity
	 */
    public static void thirdLogin(final Activity activity,
                                  final String platformname) {

        ZLLog.getInstance().d("third Login " + platformname);

        int platformtype = getPlatformType(platformname);

        ZLLog.getInstance().d("third Login " + platformname + ", platform id:" + platformtype);

        // An unrecognised or null name gives 0. The method then returns after logging, without
        // notifying mZLThirdLoginCallBack or showing any dialog.
        if (platformtype==0) {
            ZLLog.getInstance().d("type name error");
            return;
        }

        // Only "wechat" logs in by code. For it, the token rather than the user id is later passed
        // as the first identifier to ThirdSDKGetSignCallbackListener.
        final boolean isUseCode = isLoginWithCode(platformname);

        // Already initialised platforms skip init and log in on the caller's own thread.
        if (ZLThirdParty.getInstance().isInitted(platformtype)) {//第三方已经初始化

            ZLLog.getInstance().d(platformname + " has initted");
            doLoginImpl(activity, platformtype, platformname, isUseCode);
        } else {

            ZLThirdParty.getInstance().init(activity, platformtype,
                    new ZLThirdSDKInitCallBack() {

                        @Override
                        public void onSuccess(String msg) {

                            ZLLog.getInstance().d(TAG_HEAD + msg);

                            // Login is posted to the UI thread because doLoginImpl shows a loading
                            // dialog and creates a Handler bound to the current thread's looper.
                            // Neither is known to work on whatever thread delivers the init
                            // callback.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    doLoginImpl(activity, platformtype, platformname,
                                            isUseCode);
                                }

                            });

                        }

                        @Override
                        public void onFailed(String msg) {

                            ZLLog.getInstance().d(TAG_HEAD + msg);

                            // Init failure reaches the custom login callback with the platform
                            // name and the init message when one is set. Otherwise the generic
                            // login error dialog is shown with the message appended after "
                            // errorMsg: ".
                            if (FennoLorSDK.mZLThirdLoginCallBack != null) {// 如果有自定义登录回调, 回调服务
                                FennoLorSDK.mZLThirdLoginCallBack.onFail(platformname, msg);//失败回调
                            } else {
                                manageLoginFailOrCancelLogic(activity, FennoLorSDK.getResourceString("error_msg_login_error"), " errorMsg: " + msg, autoLoginFailDialogListener);
                            }
                        }
                    });
        }
    }

    /**
     * 第三方平台直接登出
     *
     * @param activity
     */
    public static void thirdLogOutWithPlatformName(final Activity activity,
                                                   String platfromName) {

        // Same flow as thirdLogOut, except that the name is resolved to a code first. A name that
        // resolves to 0 is logged and the method returns.
        final int platformtype = getPlatformType(platfromName);

        ZLLog.getInstance().d(TAG + "third LogOut platform id:" + platformtype);

        if (platformtype==0) {
            ZLLog.getInstance().d("type name error");
            return;
        }

        if (ZLThirdParty.getInstance().isInitted(platformtype)) {//第三方已经初始化

            ZLLog.getInstance().d(TAG + platformtype + " has initted");
            doLogOutImpl(activity, platformtype);
        } else {

            // After a successful init, logout runs directly inside the init callback rather than
            // being posted to the UI thread. An init failure is only logged, so the caller
            // receives no result either way.
            ZLThirdParty.getInstance().init(activity, platformtype,
                    new ZLThirdSDKInitCallBack() {

                        @Override
                        public void onSuccess(String msg) {

                            ZLLog.getInstance().d(TAG + "init success " + msg);

                            //初始化成功以后，执行登出
                            doLogOutImpl(activity, platformtype);
                        }

                        @Override
                        public void onFailed(String msg) {

                            ZLLog.getInstance().d(TAG + "init fail " + msg);

                            ZLLog.getInstance().d(TAG_HEAD + msg);

                        }
                    });
        }
    }

    /**
	 * 第三方平台直接登出
	 * @param activity
	 */
    public static void thirdLogOut(final Activity activity,
                                   final int platformtype) {

        // Takes a raw type code, for example one from getPlatformTypeWithUserType. Only 0 is
        // rejected; any other value goes to ZLThirdParty unchanged, even if getPlatformType never
        // produces it.
        ZLLog.getInstance().d(TAG + "third LogOut platform id:" + platformtype);

        if (platformtype==0) {
            ZLLog.getInstance().d("type name error");
            return;
        }

        if (ZLThirdParty.getInstance().isInitted(platformtype)) {//第三方已经初始化

            ZLLog.getInstance().d(TAG + platformtype + " has initted");
            doLogOutImpl(activity, platformtype);
        } else {

            // As in thirdLogOutWithPlatformName, logout follows init inside the callback, and an
            // init failure is only logged.
            ZLThirdParty.getInstance().init(activity, platformtype,
                    new ZLThirdSDKInitCallBack() {

                        @Override
                        public void onSuccess(String msg) {

                            ZLLog.getInstance().d(TAG + "init success " + msg);

                            //初始化成功以后，执行登出
                            doLogOutImpl(activity, platformtype);
                        }

                        @Override
                        public void onFailed(String msg) {

                            ZLLog.getInstance().d(TAG + "init fail " + msg);

                            ZLLog.getInstance().d(TAG_HEAD + msg);

                        }
                    });
        }
    }

	/**
	 * 执行登出
	 * @param activity
	 * @param platformtype
	 */
	private static void doLogOutImpl(Activity activity, final int platformtype){

		// The outcome is only logged; neither success nor failure is reported outside this class.
		ZLThirdParty.getInstance().logout(activity, platformtype,
                new ZLThirdSDKLogoutCallback(){

					@Override
					public void onSuccess(String msg) {
						
						ZLLog.getInstance().d(TAG + "logout onSuccess platformtype:"+platformtype+" msg:"+msg);
					}

					@Override
					public void onFailed(String msg) {
						
						ZLLog.getInstance().d(TAG + "logout failed platformtype:"+platformtype);
						
					}});
	}

	/**
	 * 第三方登陆
	 * @param activity       当前页面
	 * @param platformtype   第三方平台
	 * @param platfrom_name  第三方平台名称
	 * @param usecode        是否使用二维码
	 */
	private static void doLoginImpl(final Activity activity,
			final int platformtype, final String platfrom_name,
			final boolean usecode) {

		// Facebook, twitter, vk and line skip the loading dialog. Every other platform, such as
		// "wechat", gets one, which each of the three login callbacks closes.
		if(!isNotShowLoading(platfrom_name)) {//fb vk 等本身存在loading状态
			FennoLorSDK.showDialogLoading(activity,
					FennoLorSDK.getResourceMsg("info_msg_loading"));
		}

        ZLLog.getInstance().d("third login start, platfrom_name = "+platfrom_name);

        ZLLog.getInstance().d("20000004", "{platform="+platformtype+"}");

		ZLThirdParty.getInstance().login(activity, platformtype,
                new ZLThirdSDKLoginCallback() {

					@Override
					public void onSuccess(final String userId, final String token,
                                          final String extra, String msg) {

						FennoLorSDK.closeDialog();//关闭loading

                        ZLLog.getInstance().d("20000006", "{platform="+platformtype+"}");

                        ZLLog.getInstance().d("third login onSuccess, platfrom_name = "+platfrom_name);

                        ZLLog.getInstance().d("third login success, userId="+userId+" extra="+extra);

						// new Handler() binds to the looper of the thread running onSuccess, so
						// this callback must arrive on a looper thread such as the main thread.
						// The sign step starts 100 ms after the dialog is closed.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								// For code login (only "wechat"), the token fills the user id slot
								// and the token slot gets an empty string. Otherwise userId and
								// token go in their own slots. extra and the platform name are
								// passed in both cases.
								if(usecode) {//二维码形式登录
									ThirdSDKGetSignCallbackListener signListener = new ThirdSDKGetSignCallbackListener(activity, token, "", platfrom_name, extra);
									signListener.startLogin();
								} else {
									ThirdSDKGetSignCallbackListener signListener = new ThirdSDKGetSignCallbackListener(activity, userId, token, platfrom_name, extra);
									signListener.startLogin();
								}
							}
						}, 100);

					}

					@Override
					public void onFailed(String msg) {

						FennoLorSDK.closeDialog();//关闭loading
                        ZLLog.getInstance().d("20000005", "{msg="+msg+"}");
                        ZLLog.getInstance().d("third login onFailed, platfrom_name = "+platfrom_name);
						// Login failure always goes through manageLoginFailOrCancelLogic. The
						// custom login callback is reached only through
						// autoLoginFailDialogListener, with empty strings rather than the platform
						// name and message used on init failure.
						manageLoginFailOrCancelLogic(activity, FennoLorSDK.getResourceString("error_msg_login_error"), " errorMsg: "+msg, autoLoginFailDialogListener);

                        ZLLog.getInstance().d(TAG_HEAD + msg);
					}

					@Override
					public void onCancel() {
						
						FennoLorSDK.closeDialog();
                        ZLLog.getInstance().d("third login onCancel, platfrom_name = "+platfrom_name);
						// While is_bind_account_flag is set, a cancel is shown with the
						// user_unbound message rather than the login cancel message.
						if(FennoLorSDK.is_bind_account_flag){
							manageLoginFailOrCancelLogic(activity, FennoLorSDK.getResourceString("user_unbound"), "", autoLoginFailDialogListener);
						}else{
							manageLoginFailOrCancelLogic(activity, FennoLorSDK.getResourceString("error_msg_login_cancel"), "", autoLoginFailDialogListener);
						}

						ZLLog.getInstance().d(TAG_HEAD + "user cancel");
					}
				});
	}

	/**
	 * With the dialog enabled, the listener is handed to showDialogError. With it disabled, the
	 * listener is called at once with SDK_SELF_USE_DIALOG_CONFIRM and an empty result. If the
	 * dialog is disabled and the listener is null, nothing is shown or reported.
	 */
	public static void manageLoginFailOrCancelLogic(Activity activity, String title, String msg, ZLCallbackListener listener) {
		if (isShowErrorDialog) {
			FennoLorSDK.showDialogError(activity, title, msg, listener);
		} else if (listener != null) {
			listener.onResponse(ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM, "");
		}
	}

	/**
	 * @discription 实现第三方的分享方法
	 * @param platformname  分享平台的名字
	 * @param shareInfo     分享需要的内容
	 * @param shareContentType  	分享的格式的类型
	 */
	public static void shareGameWithType(Activity activity, Map<String, String> shareInfo,
			                               String platformname, int shareContentType) {
		
		int platformtype = getPlatformType(platformname);
		// Unknown names are reported straight away as status -1 with platform "none".
		// mShareListener is called without a null check here and on every other share path, so it
		// must be set before any share starts.
		if (platformtype==0) {

            ZLLog.getInstance().w("11000002", "{platform="+platformname+"}");
            ZLLog.getInstance().d("type name error");
			FennoLorSDK.mShareListener.onResponse(-1, "none", "share platform type is error");
			return;
		}
		
		if (ZLThirdParty.getInstance().isInitted(platformtype)) {//判断是否初始化第三方

			doShareWithType(activity, shareInfo, platformtype, shareContentType);
		} else {
            ZLLog.getInstance().i("11000003", "");
			// When init succeeds, the share continues inside the init callback. An init failure
			// becomes status -1 with platform "none".
			ZLThirdParty.getInstance().init(activity, platformtype, new ZLThirdSDKInitCallBack() {
				
				@Override
				public void onSuccess(String msg) {
                    ZLLog.getInstance().i("11000005", "");
                    ZLLog.getInstance().d(TAG_HEAD + msg);
					doShareWithType(activity, shareInfo, platformtype, shareContentType);
				}
				
				@Override
				public void onFailed(String msg) {

                    ZLLog.getInstance().w("11000004", "{msg="+msg+"}");
                    ZLLog.getInstance().d(TAG_HEAD + msg);

					FennoLorSDK.mShareListener.onResponse(-1, "none", "share platform init error");
				}
			});
		}
	}

	/**
	 * 第三方平台自定义function
	 */
	public static String customAction(Activity activity, String platformname, String functionName, Map<String, String> param,final ZLThirdSDKCustomActionCallback callback) {

        ZLLog.getInstance().d(TAG + "customAction platformName: " + platformname + " functionName: " + functionName);

		int platformCode = getPlatformType(platformname);
		// An unknown name returns null after logging and never calls the callback. Both paths
		// return null; the callback is passed to ZLThirdParty.customAction unchanged.
		if (platformCode==0) {

            ZLLog.getInstance().d("type name error");
			return null;
		}

		ZLThirdParty.getInstance().customAction(activity, platformCode, functionName, param, callback);
		return null;

	}

	/**
	 * 实现分享功能
	 */
	private static void doShareWithType(final Activity activity,
										final Map<String, String> shareInfo, final int platformtype, final int shareContentType) {

		// Only four codes can share: 1004, 1006, 1014 and 1012, the codes getPlatformType gives
		// for "facebook", "vk", "twitter" and "line". A known but unsupported name, for example
		// "qq" (1001), still goes through init in shareGameWithType and then ends here with status
		// -1.
		if (platformtype == 1004) {//分享到facebook
            doShareAppToFacebook(activity, shareInfo, shareContentType);
		} else if(platformtype == 1006) {//VK分享
            doShareAppToVK(activity, shareInfo, shareContentType);
		} else if(platformtype == 1014) {//twitter分享
            doShareAppToTwitter(activity, shareInfo, shareContentType);
		} else if(platformtype == 1012) {//line分享
            doShareAppToLine(activity, shareInfo, shareContentType);
        } else {
            ZLLog.getInstance().w("11000002", "{platform="+platformtype+"}");
            ZLLog.getInstance().d("platform error!");
            FennoLorSDK.mShareListener.onResponse(-1, "none", "share platform is unsupported share");
        }
	}

	/*
	 * line分享的内容
	 * @param activity
	 * @param shareInfo
	 * @param shareContentType
	 */
    private static void doShareAppToLine(final Activity activity,
                                         final Map<String, String> shareInfo,
                                         int shareContentType) {

		// Type 3002 sends imagePath, 3004 sends videoPath, and any other value sends description
		// as text with the type rewritten to 3005. For example, a 3008 request to line is sent as
		// plain text 3005. Missing keys give null and are passed to the builder as is.
		String imageuri = shareInfo.get("imagePath");
		String videoLocalUri = shareInfo.get("videoPath");
		String description = shareInfo.get("description");
        ZLThirdSDKLineShareInfo.Builder builder = new ZLThirdSDKLineShareInfo.Builder();
		
		ZLThirdSDKLineShareInfo shareinfo = null;
		
		if(shareContentType == 3002){
			//分享图片
			shareinfo = builder.setContext(activity).setImagePath(imageuri).setContentType(shareContentType).create();
		}else if(shareContentType == 3004){
			//分享视频
			shareinfo = builder.setContext(activity).setVideoPath(videoLocalUri).setContentType(shareContentType).create();
		}else{
			//默认分享文字
			shareinfo = builder.setContext(activity).setText(description).setContentType(3005).create();
		}
		
		// Status codes sent to mShareListener: 0 on success and 1 on cancel. Failures go through
		// handleFailedMsg, which reports -1 or -2.
		ZLThirdParty.getInstance().share(activity, shareinfo, new ZLThirdSDKShareCallback() {
			
			@Override
			public void onSuccess(String msg) {

                ZLLog.getInstance().i("11000007", "");
                ZLLog.getInstance().d("line share success:" + msg);
				FennoLorSDK.mShareListener.onResponse(0, "line", "line share success");

			}
			
			@Override
			public void onFailed(String msg) {

                ZLLog.getInstance().w("11000006", "{msg="+msg+"}");
                ZLLog.getInstance().d("line share failed:" + msg);
				handleFailedMsg(activity, msg, "line");
			}
			
			@Override
			public void onCancel() {
                ZLLog.getInstance().d("line share canceled");
				FennoLorSDK.mShareListener.onResponse(1, "line", "line share cancel");
			}
		});
	}

	/*
	 * twitter分享 
	 * @param activity 
	 * @param shareInfo
	 * @param shareContentType
	 */
    private static void  doShareAppToTwitter(final Activity activity,
                                             final Map<String, String> shareInfo,
                                             int shareContentType) {

		String imageuri = shareInfo.get("imagePath");
		String videoLocalUri = shareInfo.get("videoPath");
		String description = shareInfo.get("description");

        ZLThirdSDKTwitterShareInfo shareinfo = null;
		// Twitter also accepts 3008, which passes the imagePath value alongside the description
		// text. Each branch builds a fresh Builder, so no setting carries over between branches.
		if(shareContentType == 3002){
			//分享图片
            shareinfo = new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity).setImagePath(imageuri).setContentType(shareContentType).create();
		}else if(shareContentType == 3004){
			//分享视频
            shareinfo = new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity).setVideoPath(videoLocalUri).setContentType(shareContentType).create();
		}else if(shareContentType == 3008){
			//分享文字+图片
            shareinfo = new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity).setText(description).setVideoPath(imageuri).setContentType(shareContentType).create();
		}else{
			//默认分享文字
            shareinfo = new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity).setText(description).setContentType(3005).create();
		}
		ZLThirdParty.getInstance().share(activity, shareinfo, new ZLThirdSDKShareCallback() {
			
			@Override
			public void onSuccess(String msg) {

                ZLLog.getInstance().i("11000009", "");
                ZLLog.getInstance().d("twitter share success:" + msg);
				FennoLorSDK.mShareListener.onResponse(0, "twitter",
						"twitter share success");

			}
			
			@Override
			public void onFailed(String msg) {

                ZLLog.getInstance().w("11000008", "{msg="+msg+"}");
                ZLLog.getInstance().d("twitter share failed:" + msg);
				handleFailedMsg(activity, msg, "twitter");
			}
			
			@Override
			public void onCancel() {

                ZLLog.getInstance().d("twitter share canceled");
				FennoLorSDK.mShareListener.onResponse(1, "twitter",
						"twitter share cancel");
			}
		});
	}


	/**
	 * facebook分享  :提供分享 图片、视频
	 *
	 * @param activity
	 * @param shareInfo
	 * @param shareContentType
     */
	private static void doShareAppToFacebook(final Activity activity,
											 final Map<String, String> shareInfo,
											 int shareContentType){
		// Facebook reads imageUrl rather than the imagePath key used by the other platforms, and
		// also reads title and targetUrl.
		String imageurl = shareInfo.get("imageUrl");
		String title = shareInfo.get("title");
		String description = shareInfo.get("description");
		String targetUrl = shareInfo.get("targetUrl");

        String videoLocalUri = shareInfo.get("videoPath");

		ZLThirdSDKFacebookShareInfo.Builder builder = new ZLThirdSDKFacebookShareInfo.Builder();

        // Missing media is rejected before any share call: 3002 without imageUrl and 3004 without
        // videoPath each report -1 and return.
        if(shareContentType == 3002 && imageurl == null){
            ZLLog.getInstance().w("11000010", "");
            ZLLog.getInstance().d("image url null");
            FennoLorSDK.mShareListener.onResponse(-1, "facebook",
                    "facebook image share image url is null");
            return;
        }

        if(shareContentType == 3004 && videoLocalUri == null) {
            ZLLog.getInstance().w("11000011", "");
            ZLLog.getInstance().d("video path null");
            FennoLorSDK.mShareListener.onResponse(-1, "facebook",
                    "facebook video share video path is null");
            return;
        }

        // Every other type, including 3005 and 3008, is sent as 3000.
        if(shareContentType != 3002 && shareContentType != 3004) {
            shareContentType = 3000;
        }

        // All fields are set whatever the type. A 3002 share therefore still carries title,
        // description, targetUrl and any videoPath given, nulls included.
        ZLThirdSDKFacebookShareInfo shareInfo2 = builder.setActivityContent(activity).setTitle(title)
                .setContentType(shareContentType)
                .setDescription(description).setImageuri(imageurl)
                .setVideoLocalUri(videoLocalUri)
                .setTargetUrl(targetUrl).create();

		ZLThirdParty.getInstance().share(activity, shareInfo2,
				new ZLThirdSDKShareCallback() {

					@Override
					public void onSuccess(String msg) {

                        ZLLog.getInstance().i("11000014", "");
                        ZLLog.getInstance().d("fb share img success:" + msg);
                        // Success passes the platform's own message through, whereas line, twitter
                        // and vk send a fixed text.
                        FennoLorSDK.mShareListener.onResponse(0, "facebook",
                                msg);
					}

					@Override
					public void onFailed(String msg) {

                        ZLLog.getInstance().w("11000013", "{msg="+msg+"}");
                        ZLLog.getInstance().d("fb share img failed:" + msg);
						handleFailedMsg(activity, msg, "facebook");
					}

					@Override
					public void onCancel() {

                        ZLLog.getInstance().d("fb share img canceled");
                        FennoLorSDK.mShareListener.onResponse(1, "facebook",
                                "facebook share cancel");
					}
				});
	}

    /**
     * @discription vk 分享功能
     * @param activity
     * @param shareInfo
     * @param shareContentType
     */
    private static void doShareAppToVK(final Activity activity,
                                       final Map<String, String> shareInfo,
                                       int shareContentType) {
        String imageuri = shareInfo.get("imagePath");
        String videoLocalUri = shareInfo.get("videoPath");
        String description = shareInfo.get("description");

        ZLThirdSDKVKShareInfo.Builder builder = new ZLThirdSDKVKShareInfo.Builder();
		ZLThirdSDKVKShareInfo shareinfo = null;

		// 3008 is checked first and sends both description and imagePath. The 3002, 3004 and
		// text-fallback-to-3005 branches follow the same rules as line.
		if(shareContentType == 3008) {//分享介绍+图片
			shareinfo = builder.setContext(activity).setText(description).setImagePath(imageuri).setContentType(shareContentType).create();
		}else if(shareContentType == 3002){
			//分享图片
			shareinfo = builder.setContext(activity).setImagePath(imageuri).setContentType(shareContentType).create();
		}else if(shareContentType == 3004){
			//分享视频
			shareinfo = builder.setContext(activity).setVideoPath(videoLocalUri).setContentType(shareContentType).create();
		}else{
			//默认分享文字
			shareinfo = builder.setContext(activity).setText(description).setContentType(3005).create();
		}

		ZLThirdParty.getInstance().share(activity, shareinfo, new ZLThirdSDKShareCallback() {

			@Override
			public void onSuccess(String msg) {

                ZLLog.getInstance().i("11000015","");
                ZLLog.getInstance().d("vk share success:" + msg);
				FennoLorSDK.mShareListener.onResponse(0, "vk",
						"vk share success");
			}

			@Override
			public void onFailed(String msg) {

                ZLLog.getInstance().w("11000016","{msg="+msg+"}");
                ZLLog.getInstance().d("vk share failed:" + msg);
				handleFailedMsg(activity, msg, "vk");
			}

			@Override
			public void onCancel() {
                // Unlike the other three platforms, a vk cancel is also logged at info level with
                // its own code.
                ZLLog.getInstance().i("11000017","");
                ZLLog.getInstance().d("vk share canceled");
				FennoLorSDK.mShareListener.onResponse(1, "vk",
						"vk share cancel");
			}
		});
    }

	/**
	 * 分享错误提示
	 * @param msg
	 */
	private static void handleFailedMsg(final Activity activity, String msg, String platformName) {

		//提示未安装第三方客户端
		if(msg.contains("not installed")){
			// A failure message containing "not installed" shows a short tip and reports -2; any
			// other message reports -1. msg must not be null, since contains is called on it
			// directly.
			final Dialog dialog = new Dialog(activity);
			// The background colour is the zl_sdk_transparent colour resource, looked up by name
			// at runtime in the host app's package.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(activity.getResources().getIdentifier("zl_sdk_transparent", "color", activity.getPackageName()))));
			TextView textView = new TextView(activity);
			textView.setPadding(50, 20, 50, 20);
			textView.setBackgroundColor(Color.TRANSPARENT);
			// setText receives the resource id found by name, so the tip text comes from the host
			// app's string resources.
			textView.setText(activity.getResources().getIdentifier("error_share_third_platform_not_installed", "string", activity.getPackageName()));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			textView.setTextColor(Color.WHITE);
			// requestWindowFeature has to run before setContentView, because Android rejects
			// feature requests once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(textView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			//关闭其他tip
			TimerUtil.stopTimer();

			// The dialog is not shown directly. onStartTimer shows it and onStopTimer dismisses
			// it, so its lifetime follows TimerUtil, whose running timer was stopped just before
			// this one starts.
			TimerUtil.startTimer(1, 1, new ZLTimeCallbackListener() {
				@Override
				public void onStartTimer() {
					dialog.show();
				}
				@Override
				public void onStopTimer() {
					dialog.dismiss();
				}

				@Override
				public void onPerTimeChange() {

				}
			});

			// -2 is reported right after the timer starts, without waiting for the tip to close.
			FennoLorSDK.mShareListener.onResponse(-2, platformName, msg);

		} else {
			FennoLorSDK.mShareListener.onResponse(-1, platformName, msg);
		}
	}
	
	
	
	/*
	 * @description 平台名称转换为第三方平台类型，未知名称返回0
	 */
	public static int getPlatformType(String platformname){
		// equals is called on the constants, so a null name falls through every branch and returns
		// 0 instead of throwing. The codes do not follow field order: "weibo" is 1003, "wechat" is
		// 1002 and "googleplaygames" is 1018.
		if(PLATFORM_QQ.equals(platformname)){
			return 1001;
		}else if(PLATFORM_WB.equals(platformname)){
			return 1003;
		}else if(PLATFORM_WX.equals(platformname)){
			return 1002;
		}else if(PLATFORM_FB.equals(platformname)){
			return 1004;
		}else if(PLATFORM_GP.equals(platformname)){
			return 1005;
		}else if(PLATFORM_GPG.equals(platformname)){
			return 1018;
		}else if(PLATFORM_VK.equals(platformname)){
			return 1006;
		}else if(PLATFORM_LINE.equals(platformname)){
			return 1012;
		}else if(PLATFORM_INSTAGRAM.equals(platformname)){
			return 1013;
		}else if(PLATFORM_TWITTER.equals(platformname)) {//twitter
			return 1014;
		}else if(PLATFORM_KAKAO.equals(platformname)) {//KAKAO
			return 1017;
		}
		else{
			return 0;
		}
	}
	
	/**
	 * 
	 * @description 判断是否是二维码形式登录
	 * @param platformname
	 * @return
	 */
	private static boolean isLoginWithCode(String platformname){
		
		// Only "wechat" returns true. doLoginImpl then passes the token in the user id slot of
		// ThirdSDKGetSignCallbackListener.
		if(PLATFORM_WX.equals(platformname)) {//微信 二维码形式登录
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 针对 某些第三方平台返回错误时，本身含有loading，新加loading显示外观不好判断
	 * @description 是否显示进度条
	 * @param platformname
	 * @return
	 */
	private static boolean isNotShowLoading(String platformname){

		// True for facebook, twitter, vk and line, which then get no loading dialog in
		// doLoginImpl.
		if(PLATFORM_FB.equals(platformname) || PLATFORM_TWITTER.equals(platformname)
				|| PLATFORM_VK.equals(platformname) || PLATFORM_LINE.equals(platformname)) {//fb ,twitter, vk, line
			return true;
		} else {
			return false;
		}
	}

}

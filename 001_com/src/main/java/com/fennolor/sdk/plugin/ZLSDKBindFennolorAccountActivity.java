/*
 * Account page that logs in with a name and password, or, when the starting intent carries openid
 * and token, binds an existing account with those credentials. onCreate picks a layout by screen
 * orientation, then initData decides the mode, initViews resolves views by resource name and
 * adapts branding, and initListeners wires the handlers. The login button validates input and the
 * network, waits for FennoLorSDK.ensureSignature, and then posts either a bind or a login request.
 * In bind mode, registering a new account goes through startActivityForResult, and
 * onActivityResult hands the returned credentials to bindFinish, which returns them to this page's
 * caller.
 */
package com.fennolor.sdk.plugin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.response.LoginWithPwdResponse;
import com.fennolor.sdk.response.UserCenterBindFennolorAccountResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.ViewUtil;

import java.util.Hashtable;

/**
 * Fennolor account login page. In bind mode, when openid and token are passed in, the same login
 * submits a bind to the existing account instead.
 */
public class ZLSDKBindFennolorAccountActivity extends ZLSDKActivity implements View.OnClickListener, View.OnTouchListener
{
    // 界面控件
    private ImageView mBackBtn; // 返回按钮
    private ImageView mCloseBtn; // 关闭按钮
    private EditText mAccountEdit; // 账号编辑框
    private EditText mPasswordEdit; // 密码编辑框
    private TextView mRegisterBtn; // 注册按钮
    private TextView mLoginBtn; // 登录按钮
    private TextView mForgetPassword; // 忘记密码按钮
    private ImageView mLogoImageView; //标题logo

    /**
     * View ids resolved at runtime with getIdentifier, which yields 0 for a name missing from the
     * resources; onClick and onTouch compare against these values.
     */
    private int backIdentifier;
    private int closeIdentifier;
    private int registerIdentifier;
    private int loginIdentifier;
    private int forgetPasswordIdentifier;
    /**
     * Turns true only in initData, when both the openid and token extras are non-empty; it then
     * drives the label, the request sent and the close callback.
     */
    private boolean isBindAccount = false;
    private String userId = null;
    private String token = null;
    /**
     * Request code for the register page started in bind mode; onActivityResult acts only on
     * results carrying this code.
     */
    private int requestBindRegisterFennolor = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 要求全屏，覆盖手机状态栏
        ViewUtil.setFullScreen(this);
        // 设置内容视图
        if (FennoLorSDK.isScreenLandscape())
        {
            setContentView(getResources().getIdentifier("zl_sdk_bind_fennolor_account_layout_landscape", "layout", getPackageName()));
        }
        else
        {
            setContentView(getResources().getIdentifier("zl_sdk_bind_fennolor_account_layout_portrait", "layout", getPackageName()));
        }

        ZLLog.getInstance().d("20000008", "");  // 报点

        // 初始化界面数据
        initData();
        // 初始化控件
        initViews();
        // 初始化控件事件监听
        initListeners();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        Intent intent = getIntent();
        userId = intent.getStringExtra("openid");
        token = intent.getStringExtra("token");
        // Both extras must be non-empty. For example, an openid with no token leaves the page in
        // plain login mode.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token))
        {
            isBindAccount = true;
        }
    }

    /**
     * 初始化界面控件监听事件
     */
    private void initListeners()
    {
        // 为相关的控件添加事件监听
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mAccountEdit.setKeyListener(StringUtil.createAccountKeyFilter());
        mPasswordEdit.setKeyListener(StringUtil.createPasswordKeyFilter());
        mRegisterBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        // Forgot password listens for touch rather than click, so onTouch handles both the pressed
        // color and the navigation.
        mForgetPassword.setOnTouchListener(this);
    }

    /**
     * 初始化界面控件
     */
    private void initViews()
    {
        /** 设置全屏 **/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // On API 28 and above, the short-edges cutout mode lets the full-screen layout extend
            // into the display cutout area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setBackgroundColor(getColor(getResources().getIdentifier("zl_sdk_white","color",getPackageName())));

        backIdentifier = getResources().getIdentifier("zl_sdk_bind_fennolor_account_back_btn","id",getPackageName());
        closeIdentifier = getResources().getIdentifier("zl_sdk_bind_fennolor_account_close_btn","id",getPackageName());
        registerIdentifier = getResources().getIdentifier("zl_sdk_bind_fennolor_account_register_btn","id",getPackageName());
        loginIdentifier = getResources().getIdentifier("zl_sdk_bind_fennolor_account_login_btn","id",getPackageName());
        forgetPasswordIdentifier = getResources().getIdentifier("zl_sdk_bind_fennolor_account_forget_password","id",getPackageName());

        // 获取相关控件
        mBackBtn = (ImageView) findViewById(backIdentifier);
        mCloseBtn = (ImageView) findViewById(closeIdentifier);
        mAccountEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_bind_fennolor_account_account_edit","id",getPackageName()));
        mPasswordEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_bind_fennolor_account_password_edit","id",getPackageName()));
        mPasswordEdit.setTypeface(Typeface.DEFAULT);
        mPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        mRegisterBtn = (TextView) findViewById(registerIdentifier);
        mLoginBtn = (TextView) findViewById(loginIdentifier);
        mForgetPassword = (TextView) findViewById(forgetPasswordIdentifier);
        mLogoImageView = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_bind_fennolor_account_logo","id",getPackageName()));

        //适配渠道
        ParameterProcessor.SubjectName subject = ParameterProcessor.getSubjectName();
        // Only these three subjects replace the logo. Dreamcube also restyles the login button
        // background and the register text color, and any other subject keeps the layout's own
        // logo.
        if(subject == ParameterProcessor.SubjectName.Focent)
        {
            Drawable focentLoginLogo = getResources().getDrawable(getResources().getIdentifier("zl_sdk_account_focent_logo_icon","drawable",getPackageName()));
            mLogoImageView.setImageDrawable(focentLoginLogo);
        }
        else if (subject == ParameterProcessor.SubjectName.Dreamcube)
        {
            Drawable focentLoginLogo = getResources().getDrawable(getResources().getIdentifier("zl_sdk_account_dreamcube_logo","drawable",getPackageName()));
            mLogoImageView.setImageDrawable(focentLoginLogo);
            Drawable background = getDrawable(getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector","drawable",getPackageName()));
            mLoginBtn.setBackground(background);       
            mRegisterBtn.setTextColor(getResources().getColor(getResources().getIdentifier("zl_sdk_btn_dreamcube","color",getPackageName())));
        }
        else if (subject == ParameterProcessor.SubjectName.SZN)
        {
            Drawable szn_logo = getResources().getDrawable(getResources().getIdentifier("zl_sdk_szn_logo_icon","drawable",getPackageName()));
            mLogoImageView.setImageDrawable(szn_logo);
        }

        // In bind mode the login button is relabelled and forgot password is hidden, so the
        // onTouch navigation path cannot be reached in that mode.
        if(isBindAccount)
        {
            mLoginBtn.setText(getResources().getIdentifier("login_and_bind","string",getPackageName()));
            mForgetPassword.setVisibility(View.GONE);
        }

        // Hiding runs after the subject branch, so it applies whatever logo that branch set.
        if (FennoLorSDK.hideSubject()) {
            mLogoImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // An if chain is used because the ids are runtime values from getIdentifier, not constants
        // that a switch could use.
        int vId = v.getId();
        if (vId == backIdentifier)
        {
            onBackPressed();
        }
        else if (vId == closeIdentifier)
        {
            // The pages close before the listener is told. With no listener set, they still close
            // but no status code is sent.
            finishAll();
            if(FennoLorSDK.mListener != null)
            {
                if(isBindAccount)
                {
                    // 绑定账号时的关闭按钮，回调为CLOSE_BIND_PAGE;
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CLOSE_BIND_PAGE, "");
                }
                else
                {
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_CANCEL, "");
                }
            }

        }
        else if (vId == registerIdentifier)
        {
            // Registering from bind mode passes the credentials along and waits for the result
            // under requestBindRegisterFennolor, so the new account can be bound.
            if(isBindAccount)
            {
                Intent intent = new Intent(this, ZLSDKRegisterFennolorAccountActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("openid", userId);
                startActivityForResult(intent,  requestBindRegisterFennolor);
            }
            else
            {
                startActivity(new Intent(this, ZLSDKRegisterFennolorAccountActivity.class));
            }

        }
        else if (vId == loginIdentifier)
        {
            loginEvent();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int vId = v.getId();
        // Both colors are looked up again on every touch event the view receives.
        int textSelect = getResources().getColor(getResources().getIdentifier("zl_sdk_text_select","color",getPackageName()));
        int textNormal = getResources().getColor(getResources().getIdentifier("zl_sdk_text_normal","color",getPackageName()));
        // Only DOWN and UP are handled. DOWN shows the selected color; UP restores the normal
        // color and opens the password-retrieval page, while other actions change nothing.
        if (vId == forgetPasswordIdentifier && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 按下忘记密码
            mForgetPassword.setTextColor(textSelect);
        }
        else if (vId == forgetPasswordIdentifier && event.getAction() == MotionEvent.ACTION_UP)
        {
            // 弹起忘记密码
            mForgetPassword.setTextColor(textNormal);
            Intent intent = new Intent(this, ZLSDKRetrieveFennolorAccountPWDActivity.class);
            // Outside bind mode the token field was read from an absent extra, so getStringExtra
            // left it null and null is what gets passed here.
            intent.putExtra("token", token);
            startActivity(intent);
        }
        // Returning true consumes the DOWN event, which is what lets this view go on to receive
        // the matching UP.
        return true;
    }

    /**
     * 登录事件
     */
    private void loginEvent()
    {
        // If checkCurContext fails, the method returns silently with no toast.
        if (!FennoLorSDK.checkCurContext())
        {
            return;
        }

        // Validation runs username, then password, then network; the first failure shows its toast
        // and stops before any signature or request work.
        final String username = mAccountEdit.getText().toString();
        final String password = mPasswordEdit.getText().toString();
        // 检查用户名是否符合要求
        if (StringUtil.isEmpty(username))
        {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_username"));
            return;
        }

        // 判断密码是否符合要求
        if (StringUtil.isEmpty(password))
        {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_password"));
            return;
        }

        // 检查网络状态，如果网络出错，退出该函数
        if (!DeviceUtil.isNetworkAvailable(ZLSDKBindFennolorAccountActivity.this))
        {
            ZLLog.getInstance().d(" loginButton isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }

        // The request can only be built inside this callback, because it needs the sig value that
        // ensureSignature delivers.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener()
        {
            @Override
            public void onResponse(String sig)
            {
                // 显示progressDialog
                FennoLorSDK.showDialogLoading(ZLSDKBindFennolorAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_signing_in"));

                // 采集用户额外信息
                String[] key = {"memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext), "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext), "idfa", ""};
                final Hashtable<String, String> userExtInfo = StringUtil.ofTable(key);
                final String userExtInfoStr = JSONUtil.toJsonString(userExtInfo);

                // userExtInfoStr is used only by the login branch; the bind branch sends
                // UserExtInfoConstant.getUserAuanyExtInfoStr() instead.
                if(isBindAccount)
                {
                    // If bind credentials are missing at request time, the page closes with a
                    // login-error toast and nothing is sent.
                    if(token == null || userId == null || token.isEmpty() || userId.isEmpty()){
                        finish();
                        FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_login_error"));
                        return;
                    }
                    // The password is never sent as typed: it is MD5-encoded, passed through
                    // RSAUtil.getPasswordWithTime, and RSA-encoded with HttpConstant.getAppKey();
                    // the login branch repeats the same steps.
                    String passwordMD5 = MD5Util.MD5Encode(password, "");
                    String passwordRsa = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(passwordMD5));
                    // The bind request carries token and openid but, unlike the login request, no
                    // device type, model or OS fields.
                    final Hashtable<String, String> paramTable = StringUtil.ofTable("appid",
                            HttpConstant.getZlAppId(),
                            "sig", sig,
                            "name", username,
                            "passwd", passwordRsa,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "token",token,
                            "openid",userId,
                            "ext_info", UserExtInfoConstant.getUserAuanyExtInfoStr());

                    // The bind response handler is constructed with this activity; the login
                    // branch passes the activity to LoginWithPwdResponse in the same way.
                    final UserCenterBindFennolorAccountResponse onGetInfoListener = new UserCenterBindFennolorAccountResponse(ZLSDKBindFennolorAccountActivity.this);
                    // The asynchronous post is started from the UI thread, whichever thread
                    // delivered the signature callback.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/bind_with_passwd", paramTable, onGetInfoListener);
                        }
                    });

                }
                else
                {
                    String passwordMD5 = MD5Util.MD5Encode(password, "");
                    String passwordRsa = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(passwordMD5));
                    final Hashtable<String, String> paramTable = StringUtil.ofTable("appid",
                            HttpConstant.getZlAppId(),
                            "sig", sig,
                            "name", username,
                            "passwd", passwordRsa,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "device_type", DeviceUtil.getDeviceType(ZLSDKBindFennolorAccountActivity.this),
                            "device_model", DeviceUtil.getDeviceModel(),
                            "device_os", DeviceUtil.getAndroidSysVersion(),
                            "ext_info", userExtInfoStr != null ? userExtInfoStr : "");

                    final LoginWithPwdResponse onGetInfoListener = new LoginWithPwdResponse(ZLSDKBindFennolorAccountActivity.this);
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/login_with_passwd", paramTable, onGetInfoListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the bound account to the caller with RESULT_OK and closes the page. If token or
     * openid is empty, it shows a toast and the page stays open with no result set.
     */
    public void bindFinish(String token, String openid, String data)
    {
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(openid))
        {
            ZLLog.getInstance().d("bind account info is wrong!");
            FennoLorSDK.showShortToast("bind account info is wrong!");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("openid", openid);
        intent.putExtra("userData", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        // resultCode is not checked; a result counts as a bind only when its data holds a
        // non-empty token and openid, and anything else is ignored.
        if(requestCode == requestBindRegisterFennolor && data != null)
        {
            String token = data.getStringExtra("token");
            String openid = data.getStringExtra("openid");
            if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openid))
            {
                // userData may be absent, in which case null is forwarded unchanged to the
                // caller's result.
                String userData = data.getStringExtra("userData");
                bindFinish(token, openid,userData);
            }
        }
    }
}

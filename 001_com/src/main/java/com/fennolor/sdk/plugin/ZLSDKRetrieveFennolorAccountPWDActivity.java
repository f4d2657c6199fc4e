/*
 * Runs a password-reset screen where the user requests a captcha by email and then submits it with
 * a new password. onCreate picks a landscape or portrait layout, initViews resolves views by
 * resource name and applies subject-specific text and button styling, and onClick routes taps by
 * comparing the view id against the stored identifiers. The code button posts the email to a
 * random-key endpoint and hands the captcha endpoint to GetCaptchaRandKeyResponse, which reports
 * back through a callback that starts a resend timer. The confirm button hashes and RSA-encrypts
 * the new password and posts it with the captcha. Both requests first wait for a signature from
 * FennoLorSDK.ensureSignature.
 */
package com.fennolor.sdk.plugin;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.response.GetCaptchaRandKeyResponse;
import com.fennolor.sdk.response.ReSetPasswordNewResponse;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.ViewUtil;

import java.util.Hashtable;

public class ZLSDKRetrieveFennolorAccountPWDActivity extends ZLSDKActivity implements View.OnClickListener
{
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mEmailEdit;
    private EditText mCodeEdit;
    private TextView mCodeBtn;
    private EditText mPasswordEdit;
    private TextView mConfirmBtn;
    /**
     * True when the launching intent carries a non-empty "token" extra; it only decides which
     * status code the close button reports to the SDK listener.
     */
    private boolean isBindAccount = false;

    /**
     * Ids are resolved at runtime with getIdentifier and kept here so onClick can compare
     * v.getId() against them; getIdentifier returns 0 when a name is not found.
     */
    private int backIdentifier;
    private int closeIdentifier;
    private int codeBtnIdentifier;
    private int confirmBtnIdentifier;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        ViewUtil.setFullScreen (this);
        // Both layouts must define the same view names, because initViews looks every view up by
        // name whatever the orientation.
        if (FennoLorSDK.isScreenLandscape ()) {
            setContentView (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_layout_landscape", "layout", getPackageName ()));
        } else {
            setContentView (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_layout_portrait", "layout", getPackageName ()));
        }
        ZLLog.getInstance ().d ("20000010", "");
        String token = getIntent ().getStringExtra ("token");
        isBindAccount = (token != null && !"".equals (token));
        initViews ();
        initListeners ();
    }

    private void initListeners ()
    {
        // Key listeners limit which characters the captcha and password fields accept.
        mCodeEdit.setKeyListener (StringUtil.createCaptchaKeyFilter ());
        mPasswordEdit.setKeyListener (StringUtil.createPasswordKeyFilter ());
        mBackBtn.setOnClickListener (this);
        mCloseBtn.setOnClickListener (this);
        mCodeBtn.setOnClickListener (this);
        mConfirmBtn.setOnClickListener (this);
    }

    private void initViews ()
    {
        // On API 28 and later the window may draw into the short-edge display cutout, which suits
        // the full-screen mode set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams. LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes (lp);
        }
        // Context.getColor(int) needs API 23 or later.
        getWindow().getDecorView().setBackgroundColor (getColor (getResources ().getIdentifier ("zl_sdk_white", "color", getPackageName ())));

        backIdentifier = getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_back_btn", "id", getPackageName ());
        closeIdentifier = getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_close_btn", "id", getPackageName ());
        codeBtnIdentifier = getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_code_btn", "id", getPackageName ());
        confirmBtnIdentifier = getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_confirm_btn", "id", getPackageName ());
        mBackBtn = (ImageView) findViewById (backIdentifier);
        mCloseBtn = (ImageView) findViewById (closeIdentifier);
        mEmailEdit = (EditText) findViewById (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_email_edit", "id", getPackageName ()));
        mCodeEdit = (EditText) findViewById (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_code_edit", "id", getPackageName ()));
        mCodeBtn = (TextView) findViewById (codeBtnIdentifier);
        mPasswordEdit = (EditText) findViewById (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_password_edit", "id", getPackageName ()));
        mPasswordEdit.setTypeface (Typeface.DEFAULT);
        mPasswordEdit.setTransformationMethod (new PasswordTransformationMethod());
        mConfirmBtn = (TextView) findViewById (confirmBtnIdentifier);
        TextView descriptionText = (TextView) findViewById (getResources ().getIdentifier ("zl_sdk_retrieve_fennolor_account_password_description", "id", getPackageName ()));

        // Focent and SZN get their own description text, and Dreamcube clears the description and
        // restyles both buttons; any other subject keeps the layout's defaults.
        ParameterProcessor.SubjectName subject_name = ParameterProcessor.getSubjectName ();
        if (subject_name == ParameterProcessor.SubjectName.Focent) {
            descriptionText.setText (FennoLorSDK.getResourceString ("plugin_new_retrieve_password_description_focent"));
        } else if (subject_name == ParameterProcessor.SubjectName.Dreamcube) {
            descriptionText.setText ("");
            Drawable drawable = getDrawable (getResources ().getIdentifier ("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", getPackageName ()));
            mConfirmBtn.setBackground (drawable);
            // A second Drawable is loaded rather than reusing the first, because one Drawable
            // instance keeps state and a callback for one view only.
            drawable = getDrawable (getResources ().getIdentifier ("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", getPackageName ()));
            mCodeBtn.setBackground (drawable);
        } else if (subject_name == ParameterProcessor.SubjectName.SZN) {
            descriptionText.setText (FennoLorSDK.getResourceString ("plugin_new_retrieve_password_description_szn"));
        }
    }

    @Override
    public void onClick (View v)
    {
        int vID = v.getId ();
        if (vID == backIdentifier) {
            onBackPressed ();
        } else if (vID == closeIdentifier) {
            // Close finishes the SDK's activities and then reports CLOSE_BIND_PAGE in the bind
            // flow or LOGIN_CANCEL otherwise; nothing is reported when no listener is set.
            finishAll ();
            if (FennoLorSDK.mListener != null) {
                if (isBindAccount) {
                    FennoLorSDK.mListener.onResponse (ZLSDKStatusCode.CLOSE_BIND_PAGE, "");
                } else {
                    FennoLorSDK.mListener.onResponse (ZLSDKStatusCode.LOGIN_CANCEL, "");
                }
            }
        } else if (vID == codeBtnIdentifier) {
            getCode ();
        } else if (vID == confirmBtnIdentifier) {
            confirmRetrieveAccount ();
        }
    }

    /**
     * Checks run in order: captcha present, current context valid, password format, then network
     * and email format, so the first failing check decides the toast and no request is sent.
     */
    private void confirmRetrieveAccount ()
    {
        String str_email_addr = mEmailEdit.getText ().toString ();
        String code_text = mCodeEdit.getText ().toString ();
        if (code_text == null) {
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("error_captcha"));
            return;
        } else if (code_text.equals ("")) {
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("input_verification_code"));
            return;
        }
        if (!FennoLorSDK.checkCurContext ()) {
            return;
        }
        String account1_passwd = mPasswordEdit.getText ().toString ();
        // The same string fills both the password and confirmation slots, so the screen needs only
        // one password field while still using the shared format check.
        if (!FormatCheck.checkPassword (account1_passwd, account1_passwd, this, true)) {
            ZLLog.getInstance ().d (" register UnionRSAUtil.RSAEncode error !");
            return;
        }
        // MD5
        String encryptPasswd = MD5Util.MD5Encode (account1_passwd, "");
        // The MD5 hash is combined with the time by RSAUtil and then encrypted with the app key;
        // the encrypted value is sent as passwd, while the plain hash is handed to the response
        // handler.
        String passwordWithTime = RSAUtil.getPasswordWithTime (encryptPasswd);
        String enpasswd = RSAUtil.RSAEncode (HttpConstant.getAppKey (), passwordWithTime);
        if (!DeviceUtil.isNetworkAvailable (FennoLorSDK.mContext)) { // 无网络
            ZLLog.getInstance ().d (" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("info_msg_has_no_network"));
        } else if (StringUtil.isEmailAddr (str_email_addr)) {
            commitNewPassword (str_email_addr, "email", code_text, "emailcaptcha", enpasswd, encryptPasswd, "/api/findpasswd_by_email");
        } else {
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("error_retrieve_pwd_input_invalid"));
        }
    }

    /**
     * 获取验证码
     */
    private void getCode ()
    {
        // The email must pass the format check before anything else, and a running button timer
        // makes a tap a silent no-op, so repeated taps during the countdown send no request.
        if (!FormatCheck.checkEmailAddress (mEmailEdit.getText ().toString ())) {
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("error_retrieve_pwd_input_invalid"));
            return;
        } else if (ButtonTimerUtil.timer_running_flag) {
            return;
        } else if (!DeviceUtil.isNetworkAvailable (FennoLorSDK.mContext)) { // 无网络
            ZLLog.getInstance ().d (" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("info_msg_has_no_network"));
        } else {
            getVerificationCode (mEmailEdit.getText ().toString (), "email", "/api/get_rand_for_emailcaptcha", "/api/get_email_captcha", new ZLCallbackListener () {
                @Override
                public void onResponse (ZLSDKStatusCode code, String msg) {
                    // The status code is not checked, so the 30-second countdown starts on any
                    // outcome this callback receives; the two strings are the countdown and
                    // restore labels for mCodeBtn.
                    ButtonTimerUtil.startTimer (mCodeBtn, 30, FennoLorSDK.getResourceString ("time_after_resend"), FennoLorSDK.getResourceString ("get_verification_code"));
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode (final String account_str, final String account_type, final String url_get_randkey, final String url_get_verification, final ZLCallbackListener complete_callback)
    {
        // The request is built only inside the signature callback, so the sig value is always
        // present in the parameter table.
        FennoLorSDK.ensureSignature (new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse (String sig) {
                // ofTable takes alternating key and value arguments; account_type acts as a key,
                // giving for example "email" -> the typed address, with username sent empty and
                // operation_name set to getbackpasswd.
                Hashtable<String, String> paramTable = StringUtil.ofTable ("appid", HttpConstant.getZlAppId(), "username", "", account_type, account_str, "device_uuid", ZLDeviceIdUtil.getDeviceId (FennoLorSDK.getCurContext ()), "operation_name", "getbackpasswd", "sig", sig);
                // The captcha URL and completion callback go to the response handler, so the
                // second request step belongs to it rather than to this activity.
                final GetCaptchaRandKeyResponse response = new GetCaptchaRandKeyResponse (ZLSDKRetrieveFennolorAccountPWDActivity.this, "", account_str, account_type, url_get_verification, "getbackpasswd", complete_callback);
                FennoLorSDK.showDialogLoading (ZLSDKRetrieveFennolorAccountPWDActivity.this, FennoLorSDK.getResourceMsg ("info_msg_loading"));
                // The post is issued through runOnUiThread, so httpPostAsync is called on the main
                // thread whichever thread delivered the signature.
                ZLSDKRetrieveFennolorAccountPWDActivity.this.runOnUiThread (new Runnable () {
                    @Override
                    public void run () {
                        HttpUtil.httpPostAsync (HttpConstant.getZlSvrUrl() + url_get_randkey, paramTable, response);
                    }
                });
            }
        });
    }

    /**
     * tempPassword is the plain MD5 hash and rsaPassword is its timed RSA-encrypted form; only
     * rsaPassword goes into the request table.
     */
    private void commitNewPassword (final String account_str, final String account_type, final String captchaCode, final String captchaType, final String rsaPassword, final String tempPassword, final String url_commit_password)
    {
        FennoLorSDK.ensureSignature (new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse (String sig) {
                FennoLorSDK.showDialogLoading (ZLSDKRetrieveFennolorAccountPWDActivity.this, FennoLorSDK.getResourceMsg ("info_msg_resetpassword"));
                // For an email reset the table holds appid, email -> address, emailcaptcha ->
                // code, passwd -> encrypted password, device_uuid and sig.
                Hashtable<String, String> paramTable = StringUtil.ofTable ("appid", HttpConstant.getZlAppId(), account_type, account_str, captchaType, captchaCode, "passwd", rsaPassword, "device_uuid", ZLDeviceIdUtil.getDeviceId (FennoLorSDK.getCurContext ()), "sig", sig);
                // The account and the MD5 hash are passed to ReSetPasswordNewResponse along with
                // this activity.
                final ReSetPasswordNewResponse response = new ReSetPasswordNewResponse (ZLSDKRetrieveFennolorAccountPWDActivity.this, account_str, tempPassword);
                // A second loading dialog is requested right after the reset message, so the
                // "loading" text is the last one shown before the post.
                FennoLorSDK.showDialogLoading (ZLSDKRetrieveFennolorAccountPWDActivity.this, FennoLorSDK.getResourceMsg ("info_msg_loading"));
                ZLSDKRetrieveFennolorAccountPWDActivity.this.runOnUiThread (new Runnable () {
                    @Override
                    public void run () {
                        HttpUtil.httpPostAsync (HttpConstant.getZlSvrUrl() + url_commit_password, paramTable, response);
                    }
                });
            }
        });
    }
}

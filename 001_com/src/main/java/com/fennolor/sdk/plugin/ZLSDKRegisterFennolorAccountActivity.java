/*
 * Shows a form for creating a platform account in one of two modes: email with verification code
 * and password, or username with a password typed twice. onCreate picks a landscape or portrait
 * layout, resolves every view id by resource name, attaches click handling, then reads the
 * "openid" and "token" extras; when both are non-empty, submitting binds a new account to that
 * login instead of plainly registering it. onClick routes taps by comparing the tapped view id
 * with the identifier fields saved in initViews. Sending a code and registering both check the
 * agreement flag, validate input and network, get a signature from FennoLorSDK.ensureSignature,
 * then post asynchronously with a response object that handles the reply.
 */
package com.fennolor.sdk.plugin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.R;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.response.GetCaptchaRandKeyResponse;
import com.fennolor.sdk.response.RegisterResponse;
import com.fennolor.sdk.response.UserCenterBindFennolorAccountResponse;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.DisplayUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.ViewUtil;

import java.util.Hashtable;

/**
 * Activity that handles its own clicks; each listener in initListeners points back to this
 * instance, so every tap ends in onClick.
 */
public class ZLSDKRegisterFennolorAccountActivity extends ZLSDKActivity implements View.OnClickListener {

    /**
     * Each RelativeLayout is one form row that switchPart shows or hides as a unit, and the
     * EditText after it is the input inside that row whose text registerFennolorAccount reads.
     */
    private RelativeLayout mEmailName;
    private EditText mEmailNameEdit;
    private RelativeLayout mEmailPassword;
    private EditText mEmailPasswordEdit;
    private RelativeLayout mEmailCode;
    private EditText mEmailCodeEdit;
    private TextView mEmailCodeBtn;
    private RelativeLayout mUserName;
    private EditText mUserNameEdit;
    private RelativeLayout mUserPassword;
    private EditText mUserPasswordEdit;
    private RelativeLayout mUserAgainPassword;
    private EditText mUserAgainPasswordEdit;
    private TextView mRegisterBtn;
    private ImageView mProtocolIcon;
    private TextView mUserLabel;
    private TextView mEmailLabel;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private LinearLayout mProtocol;
    private LinearLayout mRegisterTypeLayout;
    private TextView mUserProtocol;

    /**
     * False means the email tab is active. switchPart is the only place this changes, and
     * registerFennolorAccount reads it to decide which set of fields to validate and send.
     */
    private boolean isUserPart = false;
    /**
     * Starts true, so the checkbox begins ticked. switchProtocolAgreeStatus flips it, getEmailCode
     * and registerFennolorAccount refuse to run while it is false, and onResume redraws the
     * checkbox icon from it.
     */
    private boolean isAgreeProtocol = true;

    /**
     * Set only in initData when both intent extras are non-empty. It selects the bind request over
     * plain registration and decides which status the close button reports. userId and token hold
     * those extras for the bind request.
     */
    private boolean isBindAccount = false;
    private String userId = null;
    private String token = null;

    /**
     * Runtime ids resolved by name in initViews and kept in fields so that onClick can compare a
     * tapped view's id against them.
     */
    private int closeIdentifier;
    private int backIdentifier;
    private int emailCodeIdentifier;
    private int registerIdentifier;

    private int protocolIdentifier;
    private int userProtocolIdentifier;

    private int userLabelIdentifier;
    private int emailLabelIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全面屏
        ViewUtil.setFullScreen(this);

        // The layout is looked up by name in the host package, so the landscape and portrait
        // layouts must both define every id that initViews resolves.
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(getResources().getIdentifier("zl_sdk_register_fennolor_account_layout_landscape", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("zl_sdk_register_fennolor_account_layout_portrait", "layout", getPackageName()));
        }

        ZLLog.getInstance().d("20000009", "");
        // The order matters: initListeners attaches listeners to fields that initViews assigns, so
        // swapping the calls would dereference null views. initData only reads the intent and
        // could run at any point.
        initViews();
        initListeners();
        initData();
    }

    /**
     * Bind mode needs both extras. For example, openid "u1" with a missing or empty token leaves
     * isBindAccount false, so the form registers a new account.
     */
    private void initData() {
        Intent intent = getIntent();
        this.userId = intent.getStringExtra("openid");
        this.token = intent.getStringExtra("token");
        if (!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.token)) {
            this.isBindAccount = true;
        }
    }

    private void initListeners() {
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mEmailLabel.setOnClickListener(this);
        mUserLabel.setOnClickListener(this);
        mEmailCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mProtocolIcon.setOnClickListener(this);
    }

    private void initViews() {
        // The cutout mode field exists only from API 28, hence the version guard. Short-edges mode
        // lets the window draw into a display cutout on the short edges.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            //导航栏覆盖水滴屏显示
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //设置背景颜色为白色
        getWindow().getDecorView().setBackgroundColor(getColor(getResources().getIdentifier("zl_sdk_white", "color",getPackageName())));

        // Ids are fetched by name rather than through R.id, so they come from the host app's
        // resources. The ones onClick needs are kept in fields; the rest are used once below.
        backIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_back_btn", "id",getPackageName());
        closeIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_close_btn", "id",getPackageName());
        emailCodeIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_email_code_btn", "id",getPackageName());
        registerIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_user_register_btn",
                "id", getPackageName());
        protocolIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_protocol", "id", getPackageName());
        userProtocolIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_user_protocol", "id",
                getPackageName());
        emailLabelIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_email_label", "id",getPackageName());
        userLabelIdentifier = getResources().getIdentifier("zl_sdk_register_fennolor_account_user_label", "id", getPackageName());
        int logoIdentifier = getResources().getIdentifier("zl_sdk_account_logo", "id", getPackageName());

        mBackBtn = (ImageView) findViewById(backIdentifier);
        mCloseBtn = (ImageView) findViewById(closeIdentifier);
        mEmailLabel = (TextView) findViewById(emailLabelIdentifier);
        mUserLabel = (TextView) findViewById(userLabelIdentifier);
        mUserName = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_name","id",getPackageName()));
        mUserNameEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_name_edit",
                "id", getPackageName()));
        mEmailName = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_name","id",getPackageName()));
        mEmailNameEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_name_edit",
                "id", getPackageName()));
        mUserPassword = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_password","id",getPackageName()));
        mUserPasswordEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_password_edit",
                "id", getPackageName()));
        // Each of the three password inputs gets the default typeface and a password
        // transformation, so the characters are masked but the text keeps the same font as the
        // other fields.
        mUserPasswordEdit.setTypeface( Typeface.DEFAULT);
        mUserPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        mEmailCode = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_code","id",getPackageName()));
        mEmailCodeEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_code_edit",
                "id", getPackageName()));
        mEmailCodeBtn = (TextView) findViewById(emailCodeIdentifier);
        mUserAgainPassword = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_again_password","id",getPackageName()));
        mUserAgainPasswordEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_user_again_password_edit",
                "id", getPackageName()));
        mUserAgainPasswordEdit.setTypeface( Typeface.DEFAULT);
        mUserAgainPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        mEmailPassword = (RelativeLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_password","id",getPackageName()));
        mEmailPasswordEdit = (EditText) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_email_password_edit",
                "id", getPackageName()));
        mEmailPasswordEdit.setTypeface( Typeface.DEFAULT);
        mEmailPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        mRegisterBtn = (TextView) findViewById(registerIdentifier);
        mRegisterTypeLayout = (LinearLayout) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_type",
                "id", getPackageName()));
        // When the configured register type is "email", the tab switcher is hidden. Because
        // isUserPart starts false, the email rows remain the active form and the username mode
        // cannot be reached.
        if ("email".equals(ZLUIConfig.getInstance().getRegisterType())) {
            // 配置成仅支持邮箱注册，则影藏类型切换按钮
            mRegisterTypeLayout.setVisibility(View.GONE);
        }
        mProtocol = (LinearLayout) findViewById(protocolIdentifier);
        mProtocolIcon = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_register_fennolor_account_protocol_icon",
                "id", getPackageName()));
        mUserProtocol = (TextView) findViewById(userProtocolIdentifier);
        // ViewUtil.setProtocolText receives two spans. The first toggles agreement exactly like
        // tapping the checkbox and draws without an underline. The second opens
        // ZLAgreementWebActivity.
        ViewUtil.setProtocolText(mUserProtocol, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchProtocolAgreeStatus();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent protocolWebIntent = new Intent(ZLSDKRegisterFennolorAccountActivity.this, ZLAgreementWebActivity.class);
                startActivity(protocolWebIntent);
            }
        });

        ImageView mLogoImg = (ImageView) findViewById(logoIdentifier);
        // The logo is swapped per subject name. For Dreamcube, the register button and the email
        // code button also get the same Dreamcube selector drawable. Any other subject keeps
        // whatever the layout sets.
        ParameterProcessor.SubjectName subject_name = ParameterProcessor.getSubjectName();
        if (subject_name == ParameterProcessor.SubjectName.Focent) {
            mLogoImg.setImageDrawable(getResources().getDrawable(getResources().
                    getIdentifier("zl_sdk_account_focent_logo_icon", "drawable", getPackageName())));
        }else if (subject_name == ParameterProcessor.SubjectName.Dreamcube) {
            mLogoImg.setImageDrawable(getResources().getDrawable(getResources().
                    getIdentifier("zl_sdk_account_dreamcube_logo", "drawable", getPackageName())));

            Drawable btn_drawable = getDrawable(getResources().
                    getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", getPackageName()));
            mRegisterBtn.setBackground(btn_drawable);

            Drawable mail_tab_bg_drawable = getDrawable(getResources().
                    getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", getPackageName()));
            mEmailCodeBtn.setBackground(mail_tab_bg_drawable);
        }
        else if (subject_name == ParameterProcessor.SubjectName.SZN) {
            mLogoImg.setImageDrawable(getResources().getDrawable(getResources().
                    getIdentifier("zl_sdk_szn_logo_icon", "drawable", getPackageName())));
        }

        // 隐藏主体logo
        if (FennoLorSDK.hideSubject()) {
            mLogoImg.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id. The ids being compared are the fields filled in initViews, except for
     * the checkbox, which is compared through mProtocolIcon.getId().
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == backIdentifier) {
            onBackPressed();
        } else if (viewId == closeIdentifier) {
            // finishAll runs first, then the listener, if one is set, hears why the flow ended:
            // CLOSE_BIND_PAGE in bind mode, otherwise LOGIN_CANCEL. When mListener is null, the
            // page only closes.
            finishAll();
            if (FennoLorSDK.mListener != null) {
                if (isBindAccount) {
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CLOSE_BIND_PAGE, "");
                } else {
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_CANCEL, "");
                }
            }
        } else if (viewId == emailLabelIdentifier) {
            // switchPart(true) selects the email tab. The guard means tapping the tab that is
            // already active does nothing, so the styles and row visibility are not reapplied.
            if (true == isUserPart) { // 切换至邮箱注册
                switchPart(true);
            }
        } else if (viewId == userLabelIdentifier) {
            if (false == isUserPart) { // 切换至用户名注册
                switchPart(false);
            }
        } else if (viewId == mProtocolIcon.getId()) {
            switchProtocolAgreeStatus();
        } else if (viewId == emailCodeIdentifier) {
            // Only requests a code. The countdown on the code button is started later, by the
            // callback passed in getEmailCode.
            getEmailCode();

        } else if (viewId == registerIdentifier) {
            registerFennolorAccount();
        }
    }

    /**
     * Flips isAgreeProtocol and sets the matching icon: a subject-specific ticked icon for
     * Dreamcube, the generic ticked one otherwise, and the normal icon when unticking. The normal
     * drawable is loaded on every call, even when the ticked branch runs.
     */
    private void switchProtocolAgreeStatus() {
        Drawable normalCheckbox = getResources().getDrawable(getResources().
                getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName()));
        if (!this.isAgreeProtocol) {
            this.isAgreeProtocol = true;
            if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
                mProtocolIcon.setImageDrawable(getResources().getDrawable(getResources().
                        getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
            }
            else {
                mProtocolIcon.setImageDrawable(getResources().getDrawable(getResources().
                        getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
            }
        } else {
            this.isAgreeProtocol = false;
            mProtocolIcon.setImageDrawable(normalCheckbox);
        }
    }

    /**
     * The argument is true for the email tab, and isUserPart is stored as its inverse. Tab
     * backgrounds are chosen per orientation. The three user rows (name, password, repeat
     * password) and the three email rows (address, code, password) are shown in opposite states,
     * so exactly one set is visible.
     */
    private void switchPart(boolean tab_email_selected) {
        isUserPart = !tab_email_selected;
        mEmailLabel.setBackgroundResource(tab_email_selected ?
                (FennoLorSDK.isScreenLandscape() ? R.drawable.register_mail_tab_bg_selected_landscape : R.drawable.register_mail_tab_bg_selected)
                :
                (FennoLorSDK.isScreenLandscape() ? R.drawable.register_mail_tab_bg_unselected_landscape : R.drawable.register_mail_tab_bg_unselected));
        mUserLabel.setBackgroundResource(tab_email_selected ?
                (FennoLorSDK.isScreenLandscape() ? R.drawable.register_user_tab_bg_unselected_landscape : R.drawable.register_user_tab_bg_unselected)
                :
                (FennoLorSDK.isScreenLandscape() ? R.drawable.register_user_tab_bg_selected_landscape : R.drawable.register_user_tab_bg_selected));

        setTabSelected(mEmailLabel, tab_email_selected);
        setTabSelected(mUserLabel, !tab_email_selected);

        mUserName.setVisibility(tab_email_selected ? View.GONE : View.VISIBLE);
        mUserPassword.setVisibility(tab_email_selected ? View.GONE : View.VISIBLE);
        mUserAgainPassword.setVisibility(tab_email_selected ? View.GONE : View.VISIBLE);

        mEmailName.setVisibility(tab_email_selected ? View.VISIBLE : View.GONE);
        mEmailCode.setVisibility(tab_email_selected ? View.VISIBLE : View.GONE);
        mEmailPassword.setVisibility(tab_email_selected ? View.VISIBLE : View.GONE);
    }

    /**
     * getDimension returns pixels, so the size is converted with DisplayUtil.px2dip before being
     * applied in DIP units. The selected tab is also bold and uses the selected text color.
     */
    private void setTabSelected(TextView tab, boolean selected) {

        int textSizeId =
                selected ? R.dimen.register_tab_selected_text_size : R.dimen.register_tab_unselected_text_size;
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                DisplayUtil.px2dip(this, getResources().getDimension(textSizeId)));
        tab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        int textColorId = selected ? R.color.zlsdk_register_tab_selected_text_color
                : R.color.zlsdk_register_tab_unselected_text_color;
        tab.setTextColor(getResources().getColor(textColorId));
    }

    /**
     * The checks run in order: agreement, email format, a countdown still running, then network.
     * While ButtonTimerUtil.timer_running_flag is set, a tap returns silently with no message,
     * which prevents repeated requests during the countdown.
     */
    private void getEmailCode() {
        if (!this.isAgreeProtocol) {
            showNotAgreeProtocolTipDialog();
            return;
        }
        String email_address = mEmailNameEdit.getText().toString();
        if (!FormatCheck.checkEmailAddress(email_address)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
            return;
        }
        if (ButtonTimerUtil.timer_running_flag) {
            return;
        }
        if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
            ZLLog.getInstance().d(FennoLorSDK.TAG +" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }
        // Passes the "email" account type and two server paths: the first fetches a random key,
        // and the second is handed to the response object for the captcha request. The callback
        // starts the button countdown whatever status and response it receives.
        getVerificationCode(email_address, "email", "/api/get_rand_for_emailcaptcha",
                "/api/get_email_captcha", new ZLCallbackListener() {
                    @Override
                    public void onResponse(ZLSDKStatusCode error, String response) {
                        // 30 is the countdown length given to ButtonTimerUtil.startTimer. The two
                        // resource strings are the button text while counting and after it ends.
                        int r_time = 30; //重试时间
                        String after_str = FennoLorSDK.getResourceString("time_after_resend");
                        String rectificate_str = FennoLorSDK.getResourceString("get_verification_code");

                        ButtonTimerUtil.startTimer(mEmailCodeBtn, r_time, after_str, rectificate_str);
                    }
                });

    }

    /**
     * Waits for the request signature, then builds the parameters and posts to url_get_randkey.
     * GetCaptchaRandKeyResponse receives url_get_verification, the account and complete_callback,
     * so the follow-up captcha step and the final callback are left to that object. A loading
     * dialog is shown before the request is posted.
     */
    private void getVerificationCode(final String account_str, final String account_type, final String url_get_randkey, final String url_get_verification,
                                     final ZLCallbackListener complete_callback) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // account_type is used as the parameter key. Called from getEmailCode, this yields
                // the entry "email" mapped to the typed address, beside an empty "username" and
                // "operation_name" set to "register".
                final Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "username", "",
                        account_type, account_str,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "operation_name", "register",
                        "sig", sig);

                final GetCaptchaRandKeyResponse response = new GetCaptchaRandKeyResponse(ZLSDKRegisterFennolorAccountActivity.this, "", account_str, account_type, url_get_verification, "register", complete_callback);
                FennoLorSDK.showDialogLoading(ZLSDKRegisterFennolorAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
                // The HTTP call is posted through runOnUiThread, so it starts on the main thread
                // whatever thread delivers the signature callback.
                ZLSDKRegisterFennolorAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + url_get_randkey, paramTable, response);
                    }
                });
            }
        });
    }

    /**
     * Validation depends on the active tab. In username mode, the password is checked against the
     * repeat field. In email mode, the password is checked against itself because there is no
     * repeat field, and the typed code is validated and sent as "captcha"; in username mode
     * "captcha" is sent as an empty string.
     */
    private void registerFennolorAccount() {
        if (!this.isAgreeProtocol) {
            showNotAgreeProtocolTipDialog();
            return;
        }
        String account_name = "";
        String account_code = "";
        String account_password = "";
        if (isUserPart) {
            account_name = mUserNameEdit.getText().toString();
            account_password = mUserPasswordEdit.getText().toString();
            String again_password = mUserAgainPasswordEdit.getText().toString();

            // These two failures are only logged here; any message shown to the user would have to
            // come from FormatCheck.
            if (!FormatCheck.checkUsername(account_name)) {
                ZLLog.getInstance().d(" register checkUsername error !");
                return;// 输入内容有误
            }
            if (!FormatCheck.checkPassword(account_password, again_password, ZLSDKRegisterFennolorAccountActivity.this, false)) {
                ZLLog.getInstance().d(" register checkPassword error !");
                return;// 输入内容有误
            }
        } else {
            account_name = mEmailNameEdit.getText().toString();
            account_code = mEmailCodeEdit.getText().toString();
            account_password = mEmailPasswordEdit.getText().toString();

            if (!FormatCheck.checkEmailAddress(account_name)) {
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
                return;
            }
            if (!FormatCheck.checkCaptchaAddress(account_code)) {
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_captcha"));
                return;
            }
            if (!FormatCheck.checkPassword(account_password, account_password, ZLSDKRegisterFennolorAccountActivity.this, false)) {
                ZLLog.getInstance().d(" register checkEmailPassword error !");
                return;// 输入内容有误
            }
        }

        // not null.
        if (TextUtils.isEmpty(account_name)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_username_null"));
            return;
        }
        final String final_account_name = account_name;
        final String final_account_code = account_code;
        final String final_account_password = account_password;
        // The password is MD5-hashed, combined with a time value by RSAUtil.getPasswordWithTime,
        // then RSA-encoded with the app key. Only this encoded form goes into the request. This
        // runs before the network check, so it happens even when the request is then abandoned.
        final String password_md5 = MD5Util.MD5Encode(account_password, "");
        final String rsa_password = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(password_md5));
        if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
            ZLLog.getInstance().d(" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // In bind mode, userId and token are checked again. If either is missing, the page
                // closes with a login error toast instead of sending a request.
                if (isBindAccount) {
                    if (token == null || userId == null || token.isEmpty() || userId.isEmpty()) {
                        ZLSDKRegisterFennolorAccountActivity.this.finish();
                        FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_login_error"));
                        return;
                    }


                    FennoLorSDK.showDialogLoading(ZLSDKRegisterFennolorAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_registering"));

                    // The bind request carries the caller's openid and token plus ext_info from
                    // UserExtInfoConstant, and its reply is handled by
                    // UserCenterBindFennolorAccountResponse.
                    final Hashtable paramTable = StringUtil.ofTable(
                            "appid", HttpConstant.getZlAppId(),
                            "sig", sig,
                            "name", final_account_name,
                            "passwd", rsa_password,
                            "captcha", final_account_code,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "openid", userId,
                            "token", token,
                            "ext_info", UserExtInfoConstant.getUserAuanyExtInfoStr());
                    final UserCenterBindFennolorAccountResponse response = new UserCenterBindFennolorAccountResponse(ZLSDKRegisterFennolorAccountActivity.this);
                    ZLSDKRegisterFennolorAccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/bind_new_zalmemex_account", paramTable, response);
                        }
                    });


                } else {
                    // The plain registration request adds device_type and sends an empty ext_info.
                    // RegisterResponse receives the account name and the unencoded password for
                    // use after the reply.
                    FennoLorSDK.showDialogLoading(ZLSDKRegisterFennolorAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_registering"));

                    final Hashtable paramTable = StringUtil.ofTable(
                            "appid", HttpConstant.getZlAppId(),
                            "sig", sig,
                            "name", final_account_name,
                            "passwd", rsa_password,
                            "captcha", final_account_code,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "device_type", DeviceUtil.getDeviceType(ZLSDKRegisterFennolorAccountActivity.this),
                            "ext_info", "");
                    final RegisterResponse response = new RegisterResponse(ZLSDKRegisterFennolorAccountActivity.this,
                            final_account_name, final_account_password);
                    ZLSDKRegisterFennolorAccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/user_register", paramTable, response);
                        }
                    });


                }

            }
        });
    }

    /**
     * Redraws the checkbox from isAgreeProtocol so the icon matches the flag when the page returns
     * to the foreground, for example after the agreement page. It returns early when the icon view
     * was never found.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 视为异常数据
        if(mProtocolIcon == null){
            return;
        }

        Drawable normalCheckbox = getResources().getDrawable(getResources().
                getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName()));
        if (this.isAgreeProtocol == true) {
            if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
                mProtocolIcon.setImageDrawable(getResources().getDrawable(getResources().
                        getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
            }
            else {
                mProtocolIcon.setImageDrawable(getResources().getDrawable(getResources().
                        getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
            }
        }
        else {
            mProtocolIcon.setImageDrawable(normalCheckbox);
        }
    }

    /**
     * Completes a bind by returning token, openid and userData to the caller as RESULT_OK, then
     * finishing. Both token and openid must be non-empty; userData may be null or empty. Otherwise
     * it only logs and toasts, and the page stays open.
     */
    public void bindFinish(String token, String openid, String userData) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openid)) {
            Intent data = new Intent();
            data.putExtra("token", token);
            data.putExtra("openid", openid);
            data.putExtra("userData", userData);
            this.setResult(RESULT_OK, data);
            this.finish();
        } else {
            ZLLog.getInstance().d( "bind account info "+"is"+" wrong!");
            FennoLorSDK.showShortToast( "bind account info " + "is" +" wrong!");
        }
    }

    /**
     * Shows the agreement-required message in the SDK error dialog, with an empty second text and
     * a null listener.
     */
    private void showNotAgreeProtocolTipDialog() {
        FennoLorSDK.showDialogError(this, FennoLorSDK.getResourceString("error_need_agree_service"), "", null);
    }
}

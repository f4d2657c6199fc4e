/*
 * Shows the binding screen for the signed-in account: one row per login platform, each styled as
 * bound or unbound, plus a protocol checkbox that gates new binds. onCreate builds the views.
 * initData then takes the current account's token, userid and userData from FennoLorSDK and passes
 * them to refreshData. refreshData rebuilds the shared BindAccountUtil map (platform constant to
 * true) from the showtype of each account entry in userData. Tapping a bound row asks for
 * confirmation, after which unBindPlatform posts an unbind request; tapping an unbound row either
 * opens ZLSDKBindFennolorAccountActivity for a result or starts a third-party login, with bind
 * state left in FennoLorSDK's static fields. The activity also serves as its own LifecycleOwner,
 * driving a LifecycleRegistry from its callbacks.
 */
package com.fennolor.sdk.plugin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.plugin.floatView.ZLSDKDialog;
import com.fennolor.sdk.response.UnBindAccountResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.BindAccountUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.ViewUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ZLSDKBindAccountActivity extends ZLSDKActivity implements View.OnClickListener, LifecycleOwner {
    /**
     * Token and user id of the account being bound to. refreshData only overwrites them with
     * non-null values, and bindEvent refuses to start a bind while either is empty.
     */
    private String curToken;
    private String curUserId;
    /**
     * Static, so the last non-empty userData outlives this instance and is seen by later ones.
     * unBindPlatform reads the token and openid to unbind from it. An empty userData passed to
     * refreshData leaves the previous value in place.
     */
    private static String curUserData;
    /**
     * Resource ids looked up by name in initViews; onClick matches the tapped view's id against
     * them. getIdentifier yields 0 for a name it cannot find.
     */
    private int closeIdentifier;
    private int facebookIdentifier;
    private int googleIdentifier;
    private int googleGameIdentifier;
    private int fennolorIdentifier;
    private int twitterIdentifier;
    private int vkIdentifier;
    private int instagramIdentifier;
    private int lineIdentifier;
    private int kaKaoIdentifier;

    /**
     * Unbound and bound styles for a row (text colour, label text, switch drawable). They are
     * loaded once in initViews and applied by refreshViews through setItemView.
     */
    private int itemNormalColor;
    private String itemUnbindText;
    private Drawable itemNormalSwitch;
    private int itemSelectColor;
    private String itemBindText;
    private Drawable itemSelectSwitch;

    private ImageView mCloseBtn;
    private RelativeLayout mFacebookBtn;
    private TextView mFacebookLabel;
    private ImageView mFacebookSwitch;

    private RelativeLayout mGoogleBtn;
    private TextView mGoogleLabel;
    private ImageView mGoogleSwitch;

    private RelativeLayout mGoogleGameBtn;
    private TextView mGoogleGameLabel;
    private ImageView mGoogleGameSwitch;

    private RelativeLayout mFennolorBtn;
    private TextView mFennolorLabel;
    private ImageView mFennolorSwitch;

    private RelativeLayout mTwitterBtn;
    private TextView mTwitterLabel;
    private ImageView mTwitterSwitch;


    private RelativeLayout mVKBtn;
    private TextView mVKLabel;
    private ImageView mVKSwitch;


    private RelativeLayout mInstagramBtn;
    private TextView mInstagramLabel;
    private ImageView mInstagramSwitch;

    private RelativeLayout mLineBtn;
    private TextView mLineLabel;
    private ImageView mLineSwitch;

    private RelativeLayout mKaKaoBtn;
    private TextView mKaKaoLabel;
    private ImageView mKaKaoSwitch;

    /**
     * Logo and icon of the platform's own account row; initViews swaps their drawables by subject.
     */
    private ImageView mLogoImageView;
    private ImageView mIconImageView;

    private LinearLayout mProtocol;
    private TextView mUserProtocol;
    private int protocolIdentifier;
    private int userProtocolIdentifier;
    private ImageView mProtocolCheckbox;

    /**
     * Starts as agreed. switchProtocolAgreeStatus flips it, and bindEvent checks it before any new
     * bind; the unbind path does not consult it.
     */
    private boolean isAgreeProtocol = true;

    /**
     * Backs getLifecycle; the lifecycle callbacks below move it through its states.
     */
    private LifecycleRegistry lifecycleRegistry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setFullScreen(this);
        // The layout is chosen by orientation at creation. Both layouts are found by name and must
        // carry the same view ids, because initViews finds every view by name.
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(getResources().getIdentifier("zl_sdk_bind_account_layout_landscape", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("zl_sdk_bind_account_layout_portrait", "layout", getPackageName()));
        }
        // Marked CREATED here; onStart, onResume and the later callbacks advance it from this
        // state.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        ZLLog.getInstance().d("20000002", "");
        // Order matters: initListeners attaches to views that initViews must have found first, and
        // initData's refreshData relies on the row styles that initViews loads.
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        AccountSaveInfo mAccountSaveInfo = FennoLorSDK.getAccountInfo();
        // Two guards: no saved account info, or no current account key. Either one shows an error
        // dialog whose callback finishes the activity, and returns before any token is read.
        if (mAccountSaveInfo == null) {
            FennoLorSDK.showDialogError(ZLSDKBindAccountActivity.this,
                    FennoLorSDK.getResourceString("error_bind_nouser"),
                    "", new ZLCallbackListener() {
                        @Override
                        public void onResponse(ZLSDKStatusCode code, String result) {
                            finish();
                        }
                    });
            ZLLog.getInstance().d("ZLSDKBindAccountActivity mAccountSaveInfo null");
            return;
        }
        AccountKey mAccountKey = mAccountSaveInfo.getCurAccount();
        if (mAccountKey == null) {
            FennoLorSDK.showDialogError(ZLSDKBindAccountActivity.this,
                    FennoLorSDK.getResourceString("error_bind_nouser"),
                    "", new ZLCallbackListener() {
                        @Override
                        public void onResponse(ZLSDKStatusCode code, String result) {
                            finish();
                        }
                    });
            ZLLog.getInstance().d("ZLSDKBindAccountActivity curAccount null");
            return;
        }
        // Reads the login token, user id and userData under these keys. Any of them may be null;
        // refreshData then keeps the previous token or user id, and an empty userData leaves every
        // row unbound.
        Map<String, String> accountMap = FennoLorSDK.getAccountInfo().getAccountMap(mAccountKey);
        String token = accountMap.get("token");         //登录的 token
        String userid = accountMap.get("userid");    //登录的 userID
        String userData = accountMap.get("userData");
        refreshData(token, userid, userData);
    }

    private void initListeners() {
        // Every platform row, the close button and the checkbox route to onClick, which tells them
        // apart by view id.
        mCloseBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
        mGoogleGameBtn.setOnClickListener(this);
        mFennolorBtn.setOnClickListener(this);
        mTwitterBtn.setOnClickListener(this);
        mVKBtn.setOnClickListener(this);
        mInstagramBtn.setOnClickListener(this);
        mLineBtn.setOnClickListener(this);
        mKaKaoBtn.setOnClickListener(this);
        mProtocolCheckbox.setOnClickListener(this);
    }

    private void initViews() {
        // From API 28 the window may draw into the display cutout along the short edges, matching
        // the full-screen mode set in onCreate.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setBackgroundColor(getColor(getResources().getIdentifier("zl_sdk_white", "color", getPackageName())));

        // Ids are resolved by name at run time rather than through R. The row ids are kept in
        // fields because onClick compares against them.
        closeIdentifier = getResources().getIdentifier("zl_sdk_bind_account_close_btn", "id", getPackageName());
        facebookIdentifier = getResources().getIdentifier("zl_sdk_bind_account_facebook", "id", getPackageName());
        googleIdentifier = getResources().getIdentifier("zl_sdk_bind_account_google", "id", getPackageName());
        googleGameIdentifier = getResources().getIdentifier("zl_sdk_bind_account_google_game", "id", getPackageName());
        fennolorIdentifier = getResources().getIdentifier("zl_sdk_bind_account_fennolor", "id", getPackageName());
        twitterIdentifier = getResources().getIdentifier("zl_sdk_bind_account_twitter", "id", getPackageName());
        vkIdentifier = getResources().getIdentifier("zl_sdk_bind_account_vk", "id", getPackageName());
        instagramIdentifier = getResources().getIdentifier("zl_sdk_bind_account_instagram", "id", getPackageName());
        lineIdentifier = getResources().getIdentifier("zl_sdk_bind_account_line", "id", getPackageName());
        kaKaoIdentifier = getResources().getIdentifier("zl_sdk_bind_account_kakao", "id", getPackageName());
        protocolIdentifier = getResources().getIdentifier("zl_sdk_bind_account_protocol", "id", getPackageName());
        userProtocolIdentifier = getResources().getIdentifier("zl_sdk_bind_account_user_protocol", "id", getPackageName());
        // Each row has three views: the clickable container, a label showing bound or unbound
        // text, and a switch image.
        mCloseBtn = findViewById(closeIdentifier);
        mFacebookBtn = findViewById(facebookIdentifier);
        mFacebookLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_facebook_label",
                        "id",
                        getPackageName()
                )
        );
        mFacebookSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_facebook_switch",
                        "id",
                        getPackageName()
                )
        );

        mGoogleBtn = findViewById(googleIdentifier);
        mGoogleLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_google_label",
                        "id",
                        getPackageName()
                )
        );
        mGoogleSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_google_switch",
                        "id",
                        getPackageName()
                )
        );

        mGoogleGameBtn = findViewById(googleGameIdentifier);
        mGoogleGameLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_google_game_label",
                        "id",
                        getPackageName()
                )
        );
        mGoogleGameSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_google_game_switch",
                        "id",
                        getPackageName()
                )
        );

        mFennolorBtn = findViewById(fennolorIdentifier);
        mFennolorLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_fennolor_label",
                        "id",
                        getPackageName()
                )
        );
        mFennolorSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_fennolor_switch",
                        "id",
                        getPackageName()
                )
        );

        mTwitterBtn = findViewById(twitterIdentifier);
        mTwitterLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_twitter_label",
                        "id",
                        getPackageName()
                )
        );
        mTwitterSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_twitter_switch",
                        "id",
                        getPackageName()
                )
        );

        mVKBtn = findViewById(vkIdentifier);
        mVKLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_vk_label",
                        "id",
                        getPackageName()
                )
        );
        mVKSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_vk_switch",
                        "id",
                        getPackageName()
                )
        );

        mInstagramBtn = findViewById(instagramIdentifier);
        mInstagramLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_instagram_label",
                        "id",
                        getPackageName()
                )
        );
        mInstagramSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_instagram_switch",
                        "id",
                        getPackageName()
                )
        );

        mLineBtn = findViewById(lineIdentifier);
        mLineLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_line_label",
                        "id",
                        getPackageName()
                )
        );
        mLineSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_line_switch",
                        "id",
                        getPackageName()
                )
        );

        mKaKaoBtn = findViewById(kaKaoIdentifier);
        mKaKaoLabel = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_kakao_label",
                        "id",
                        getPackageName()
                )
        );
        mKaKaoSwitch = findViewById(
                getResources().getIdentifier(
                        "zl_sdk_bind_account_kakao_switch",
                        "id",
                        getPackageName()
                )
        );

        mProtocol = findViewById(protocolIdentifier);
        mUserProtocol = findViewById(userProtocolIdentifier);
        // The first span toggles agreement the same way the checkbox does and is drawn without an
        // underline. The second opens ZLAgreementWebActivity.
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
                Intent intent = new Intent(ZLSDKBindAccountActivity.this, ZLAgreementWebActivity.class);
                startActivity(intent);
            }
        });
        mProtocolCheckbox = findViewById(getResources().getIdentifier("zl_sdk_bind_account_protocol_checkbox", "id", getPackageName()));

        // Loaded once here so refreshViews can restyle rows without further lookups.
        itemNormalColor = getResources().getColor(getResources().getIdentifier("zl_sdk_text_select", "color", getPackageName()));
        itemUnbindText = getResources().getString(getResources().getIdentifier("bind_now", "string", getPackageName()));
        itemNormalSwitch = getResources().getDrawable(getResources().getIdentifier("zl_sdk_bind_account_switch_normal", "drawable", getPackageName()));
        itemSelectColor = getResources().getColor(getResources().getIdentifier("zl_sdk_text_green", "color", getPackageName()));
        itemBindText = getResources().getString(getResources().getIdentifier("plugin_bind_connected", "string", getPackageName()));
        itemSelectSwitch = getResources().getDrawable(getResources().getIdentifier("zl_sdk_bind_account_switch_select", "drawable", getPackageName()));


        // Maps each platform constant to its row container so ZLUIConfig.checkHideThirdLogin can
        // act on the row for each platform.
        HashMap<String, View> hideOptionMap = new HashMap<>();
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_FB, mFacebookBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_GP, mGoogleBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_GPG, mGoogleGameBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_LINE, mLineBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_INSTAGRAM, mInstagramBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_TWITTER, mTwitterBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_VK, mVKBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_KAKAO, mKaKaoBtn);
        hideOptionMap.put(ThirdSDKUtils.PLATFORM_ZL, mFennolorBtn);

        // The Google Games row is forced visible before the hide check runs, overriding whatever
        // the layout sets for it.
        mGoogleGameBtn.setVisibility(View.VISIBLE);
        ZLUIConfig.getInstance().checkHideThirdLogin(hideOptionMap);

        mLogoImageView = findViewById(getResources().getIdentifier("zl_sdk_bind_account_logo", "id", getPackageName()));
        mIconImageView = findViewById(getResources().getIdentifier("zl_sdk_bind_account_fennolor_icon", "id", getPackageName()));
        TextView fennolorTxt = findViewById(getResources().getIdentifier("zl_sdk_bind_account_fennolor_txt", "id", getPackageName()));

        // Branding depends on the subject. Three subject values each swap the icon, the logo and
        // the caption of the account row; any other value keeps the layout's defaults.
        ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
        if (subjectName == ParameterProcessor.SubjectName.Focent) {
            Drawable curIcon = getDrawable(getResources().getIdentifier("zl_sdk_account_focent_icon", "drawable", getPackageName()));
            Drawable curLogoIcon = getDrawable(getResources().getIdentifier("zl_sdk_account_focent_logo_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(curIcon);
            mLogoImageView.setImageDrawable(curLogoIcon);
            fennolorTxt.setText(FennoLorSDK.getResourceString("focent_name"));
        } else if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
            Drawable curIcon = getDrawable(getResources().getIdentifier("zl_sdk_account_dreamcube_icon", "drawable", getPackageName()));
            Drawable curLogoIcon = getDrawable(getResources().getIdentifier("zl_sdk_account_dreamcube_logo", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(curIcon);
            mLogoImageView.setImageDrawable(curLogoIcon);
            fennolorTxt.setText(FennoLorSDK.getResourceString("dreamcube_name"));
        } else if (subjectName == ParameterProcessor.SubjectName.SZN) {
            Drawable curIcon = getDrawable(getResources().getIdentifier("zl_sdk_szn_icon", "drawable", getPackageName()));
            Drawable curLogoIcon = getDrawable(getResources().getIdentifier("zl_sdk_szn_logo_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(curIcon);
            mLogoImageView.setImageDrawable(curLogoIcon);
            fennolorTxt.setText(FennoLorSDK.getResourceString("plugin_new_szn_bind"));
        }
        // Checked after the subject branches, so when hideSubject is true it overrides them. The
        // logo turns INVISIBLE, still holding its space in the layout, and the row shows the guest
        // icon and caption.
        if (FennoLorSDK.hideSubject()) {
            mLogoImageView.setVisibility(View.INVISIBLE);
            Drawable curIcon = getDrawable(getResources().getIdentifier("zl_sdk_switch_account_guest_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(curIcon);
            fennolorTxt.setText(FennoLorSDK.getResourceString("game_account_login"));
        }
    }

    @Override
    public void onClick(View v) {
        // Close runs finishAll first, then tells FennoLorSDK.mListener, if one is set, that the
        // bind page closed, using CLOSE_BIND_PAGE and an empty result.
        if (v.getId() == closeIdentifier) {
            finishAll();
            if (FennoLorSDK.mListener != null) {
                FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CLOSE_BIND_PAGE, "");
            }
        } else if (v.getId() == facebookIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_FB);
        } else if (v.getId() == googleIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_GP);
        } else if (v.getId() == googleGameIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_GPG);
        } else if (v.getId() == fennolorIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_ZL);
        } else if (v.getId() == twitterIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_TWITTER);
        } else if (v.getId() == vkIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_VK);
        } else if (v.getId() == instagramIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_INSTAGRAM);
        } else if (v.getId() == lineIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_LINE);
        } else if (v.getId() == kaKaoIdentifier) {
            bindEvent(ThirdSDKUtils.PLATFORM_KAKAO);
        } else if (v.getId() == mProtocolCheckbox.getId()) {
            switchProtocolAgreeStatus();
        }
    }


    /**
     * Flips isAgreeProtocol and redraws the checkbox. The selected drawable depends on the
     * subject, with one subject value having its own image. onResume repeats the same drawing from
     * the current flag.
     */
    private void switchProtocolAgreeStatus() {
        isAgreeProtocol = !isAgreeProtocol;
        if (isAgreeProtocol) {
            if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
                mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
            } else {
                mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
            }
        } else {
            mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName())));
        }
    }


    /**
     * Picks unbind or bind from the platform's entry in BindAccountUtil; a missing or false entry
     * counts as unbound. For example, with the map {PLATFORM_FB: true}, tapping the FB row takes
     * the unbind path and tapping any other row takes the bind path.
     */
    private void bindEvent(final String bindType) {
        Boolean isBindSelect = BindAccountUtil.getInstance().get(bindType);
        if (isBindSelect != null && isBindSelect) {
            // The last bound platform cannot be removed. isLastBindAccount reports true when fewer
            // than two platforms are bound, and a toast is shown instead of the dialog.
            if (isLastBindAccount()) {
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("unbind_last_account_error"));
                return;
            }
            // Unbinding only starts from the dialog's yes button, which calls unBindPlatform and
            // then dismisses; the no button just dismisses.
            final ZLSDKDialog dialog = new ZLSDKDialog(this);
            dialog.setOnYesClickListener(new ZLSDKDialog.OnYesClickListener() {
                @Override
                public void onYesClick() {
                    unBindPlatform(bindType);
                    // Dismissal runs right after unBindPlatform returns; the request itself goes
                    // out later, from inside the signature callback.
                    dialog.dismiss();
                }
            });
            dialog.setOnNoClickListener(new ZLSDKDialog.OnNoClickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // A new bind needs protocol agreement and a non-empty current token and user id.
            // Without agreement a tip dialog is shown; without the ids, a toast.
            if (isAgreeProtocol) {
                if (!TextUtils.isEmpty(curToken) && !TextUtils.isEmpty(curUserId)) {
                    // The platform's own account binds in ZLSDKBindFennolorAccountActivity,
                    // started for result with request code 500001; onActivityResult checks for
                    // that code.
                    if (bindType.equals(ThirdSDKUtils.PLATFORM_ZL)) {
                        Intent intent = new Intent(ZLSDKBindAccountActivity.this, ZLSDKBindFennolorAccountActivity.class);
                        intent.putExtra("openid", curUserId);
                        intent.putExtra("token", curToken);
                        startActivityForResult(intent, 500001);
                    } else {
                        // Bind state goes into FennoLorSDK's static fields before any login call,
                        // so it is in place when the login flow starts. The platform session is
                        // then logged out, error dialogs are enabled, and the login for bindType
                        // begins.
                        FennoLorSDK.is_bind_account_flag = true;
                        FennoLorSDK.saveBindAccountOpenid = curUserId;
                        FennoLorSDK.saveBindAccountToken = curToken;
                        ThirdSDKUtils.thirdLogOut(this, ThirdSDKUtils.getPlatformType(bindType));
                        ThirdSDKUtils.setIsShowErrorDialog(true);
                        ThirdSDKUtils.thirdLogin(this, bindType);
                    }
                } else {
                    FennoLorSDK.showShortToast("current user data is empty");
                }
            }else {
                showNotAgreeProtocolTipDialog();
            }
        }
    }

    /**
     * Updates the current ids and rebuilds the BindAccountUtil map from userData. userData is a
     * JSON object, and only the value of its first entry is used, read as a list of account JSON
     * strings that each carry a showtype. Each showtype is parsed as an int and mapped to a
     * platform, and each platform that is neither hidden nor empty is marked true.
     */
    public void refreshData(String token, String userId, String userData) {
        if (token != null) {
            curToken = token;
        }
        if (userId != null) {
            curUserId = userId;
        }
        // The map is cleared before the empty check, so an empty userData leaves no platform bound
        // and returns without a view refresh.
        if (BindAccountUtil.getInstance().size() > 0) {
            BindAccountUtil.getInstance().clear();
        }
        if (TextUtils.isEmpty(userData)) {
            return;
        }
        curUserData = userData;
        try {
            // JSONUtil turns the outer object into a string map; the value of its first entry
            // holds the account list as a JSON array string.
            Map<String, String> userMap = JSONUtil.getStringMap(userData);
            Iterator<Map.Entry<String, String>> entries = userMap.entrySet().iterator();
            // next() on an empty map throws NoSuchElementException, and the catch below turns that
            // into a toast.
            Map.Entry<String, String> entry = entries.next();
            String accountInfoString = entry.getValue();
            List<String> accountList = JSONUtil.getStringList(accountInfoString);
            for (String accountInfo : accountList) {
                JSONObject jsonObject = new JSONObject(accountInfo);
                String tmpShowType = StringUtil.formatString(jsonObject.getString("showtype"));
                // Integer.parseInt throws on a non-numeric showtype. Entries parsed before that
                // point stay in the map, but the view refresh below is skipped.
                String curPlatform = ZLUIConfig.getInstance().getPlatformByUserType(Integer.parseInt(tmpShowType));
                // Hidden platforms are never marked, so their rows stay unbound even when userData
                // lists them.
                if (!ZLUIConfig.getInstance().isHidePlatform(ZLSDKBindAccountActivity.this, curPlatform)) {
                    if (!TextUtils.isEmpty(curPlatform)) {
                        BindAccountUtil.getInstance().put(curPlatform, true);
                    }
                }

            }
        } catch (Exception e) {
            // Any parse failure ends here, including a missing showtype key, which makes getString
            // throw. The result is a toast and no refresh.
            Log.e("", "", e);
            FennoLorSDK.showShortToast("ZLSDKBindAccountActivity initData get bindInfo to json data error!");
            return;
        }
        // runOnUiThread runs the refresh at once when already on the UI thread, and posts it there
        // from any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAllActivityViews();
            }
        });
    }

    /**
     * Resets all nine rows to the unbound style first, so a platform dropped from the map reverts.
     * It then restyles each platform whose entry is true. Keys other than the nine constants are
     * ignored.
     */
    public void refreshViews() {
        setItemView(mFacebookLabel, mFacebookSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mGoogleLabel, mGoogleSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mGoogleGameLabel, mGoogleGameSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mFennolorLabel, mFennolorSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mTwitterLabel, mTwitterSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mVKLabel, mVKSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mInstagramLabel, mInstagramSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mLineLabel, mLineSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        setItemView(mKaKaoLabel, mKaKaoSwitch, itemNormalColor, itemUnbindText, itemNormalSwitch);
        // Iterates the live key set of the shared map; each branch reads the entry again and
        // requires it to be true.
        Set<String> bandPlatformList = BindAccountUtil.getInstance().keySet();
        for (String curStr : bandPlatformList) {
            if (curStr.equals(ThirdSDKUtils.PLATFORM_FB)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_FB);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mFacebookLabel, mFacebookSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_GP)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_GP);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mGoogleLabel, mGoogleSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_GPG)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_GPG);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mGoogleGameLabel, mGoogleGameSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_ZL)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_ZL);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mFennolorLabel, mFennolorSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_TWITTER)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_TWITTER);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mTwitterLabel, mTwitterSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_VK)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_VK);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mVKLabel, mVKSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_INSTAGRAM)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_INSTAGRAM);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mInstagramLabel, mInstagramSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_LINE)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_LINE);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mLineLabel, mLineSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            } else if (curStr.equals(ThirdSDKUtils.PLATFORM_KAKAO)) {
                Boolean isBindSelect = BindAccountUtil.getInstance().get(ThirdSDKUtils.PLATFORM_KAKAO);
                if (isBindSelect != null && isBindSelect) {
                    setItemView(mKaKaoLabel, mKaKaoSwitch, itemSelectColor, itemBindText, itemSelectSwitch);
                }
            }
        }
    }

    /**
     * Applies one style to a row: the label's colour and text, and the switch drawable.
     */
    private void setItemView(TextView label, ImageView switchBtn, int color, String text, Drawable drawable) {
        label.setTextColor(color);
        label.setText(text);
        switchBtn.setImageDrawable(drawable);
    }

    /**
     * Returns true when fewer than two platforms are marked true. A map of size 0 or 1 returns at
     * once; otherwise true entries are counted, stopping at 2. For example, {FB: true, GP: false}
     * counts 1 and returns true, while {FB: true, GP: true} returns false on the second key.
     */
    private boolean isLastBindAccount() {
        if (BindAccountUtil.getInstance().size() <= 1) {
            return true;
        }
        int totalCount = 0;
        Set<String> platformKeyList = BindAccountUtil.getInstance().keySet();
        for (String platformKey : platformKeyList) {
            Boolean isBind = BindAccountUtil.getInstance().get(platformKey);
            if (isBind != null && isBind) {
                totalCount++;
            }
            if (totalCount >= 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the platform constant to a numeric type, finds the matching account entry in the static
     * curUserData, and posts an unbind request for that entry's openid and token.
     */
    private void unBindPlatform(final String curBindType) {
        // The default of 1 also covers any constant not listed below, so an unlisted platform
        // takes the same matching path as the platform's own account.
        int curType = 1;
        if (curBindType.equals(ThirdSDKUtils.PLATFORM_FB)) {
            curType = 6;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_GP)) {
            curType = 7;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_ZL)) {
            curType = 1;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_TWITTER)) {
            curType = 14;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_VK)) {
            curType = 8;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_INSTAGRAM)) {
            curType = 13;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_LINE)) {
            curType = 12;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_KAKAO)) {
            curType = 16;
        } else if (curBindType.equals(ThirdSDKUtils.PLATFORM_GPG)) {
            curType = 17;
        }

        String curBindToken = "";
        String curBindOpenId = "";

        try {
            Map<String, String> userMap = JSONUtil.getStringMap(curUserData);
            Iterator<Map.Entry<String, String>> entries = userMap.entrySet().iterator();
            Map.Entry<String, String> entry = entries.next();
            String accountInfoString = entry.getValue();
            List<String> accountList = JSONUtil.getStringList(accountInfoString);
            for (String accountInfo : accountList) {
                JSONObject jsonObject = new JSONObject(accountInfo);
                String showtype = StringUtil.formatString(jsonObject.getString("showtype"));
                // getString throws if token or openid is missing from any entry read before the
                // match, which ends in the catch below.
                String token = StringUtil.formatString(jsonObject.getString("token"));
                String openid = StringUtil.formatString(jsonObject.getString("openid"));
                int showTypeValue = Integer.parseInt(showtype);
                // Types above 4 need an exact showtype match; for example, PLATFORM_FB gives 6 and
                // matches an entry whose showtype is 6. Type 1 matches the first entry with
                // showtype 1, 2 or 3. Showtype 4 never matches, and the loop stops at the first
                // match.
                if (curType > 4 && curType == showTypeValue) {
                    String showname = StringUtil.formatString(jsonObject.getString("showname"));
                    curBindToken = token;
                    curBindOpenId = openid;
                    break;
                } else if (showTypeValue > 0 && curType == 1 && showTypeValue < 4) {
                    String showname = StringUtil.formatString(jsonObject.getString("showname"));
                    curBindToken = token;
                    curBindOpenId = openid;
                    break;
                }
            }
            // Both values must be non-empty; otherwise a toast and a debug log report the error
            // and no request is made.
            if (curBindToken != null && !TextUtils.isEmpty(curBindToken) && curBindOpenId != null && !TextUtils.isEmpty(curBindOpenId)) {
                final String bindOpenId = curBindOpenId;
                final String bindToken = curBindToken;
                // The request is built inside ensureSignature's callback, whose result string
                // becomes the sig parameter.
                FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
                    @Override
                    public void onResponse(String result) {
                        // The current account is read again when the callback runs, not taken from
                        // curUserId.
                        AccountKey mCurAccount = FennoLorSDK.getAccountInfo().getCurAccount();
                        String userId = "";
                        // Without a current account key, the callback only logs and returns, so
                        // neither the loading dialog nor the request appears.
                        if (mCurAccount == null) {
                            ZLLog.getInstance().d("current account key is null");
                            return;
                        } else {
                            userId = mCurAccount.getUserId();
                        }
                        // unbind_self is sent as the string "true" when the openid being unbound
                        // equals the current account's user id, and "false" otherwise.
                        boolean isUnbindSelf = bindOpenId.equals(userId);
                        final Hashtable<String, String> params = StringUtil.ofTable(
                                "appid", HttpConstant.getZlAppId(),
                                "openid", bindOpenId,
                                "sig", result,
                                "token", bindToken,
                                "plat", curBindType,
                                "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                                "unbind_self", "" + isUnbindSelf,
                                "ext_info", UserExtInfoConstant.getUserAuanyExtInfoStr()
                        );
                        // The loading dialog is shown before the request is issued;
                        // UnBindAccountResponse is handed this activity and bindOpenId to handle
                        // the server reply.
                        FennoLorSDK.showDialogLoading(ZLSDKBindAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
                        final UnBindAccountResponse mResponse = new UnBindAccountResponse(ZLSDKBindAccountActivity.this, bindOpenId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posts to /v2/unbind_account_in_app under the server URL from
                                // HttpConstant, with the parameters built above.
                                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/unbind_account_in_app", params, mResponse);
                            }
                        });
                    }
                });

            } else {
                FennoLorSDK.showShortToast("ZLBindAccountActivity    unBindPlatform : token and openid error!");
                ZLLog.getInstance().d(FennoLorSDK.TAG + "ZLBindAccountActivity    unBindPlatform : token and openid error!");
            }
        } catch (Exception e) {
            // JSON failures and a malformed curUserData end here with a toast and a debug log, and
            // no request is sent.
            Log.e("", "", e);
            FennoLorSDK.showShortToast("ZLBindAccountActivity    unBindPlatform : params info error!");
            ZLLog.getInstance().d(FennoLorSDK.TAG + "ZLBindAccountActivity    unBindPlatform : params info error!");
            return;
        }
    }

    @Override
    protected void onResume() {
        // Resume is recorded in the registry after super.onResume. The checkbox image is redrawn
        // from isAgreeProtocol just as switchProtocolAgreeStatus does; the null check covers a
        // layout without the checkbox.
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mProtocolCheckbox == null) {
            return;
        }
        if (isAgreeProtocol) {
            if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
                mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
            } else {
                mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
            }
        } else {
            mProtocolCheckbox.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName())));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // STARTED is set directly with markState rather than through an event.
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy go to the registry before the super call, so observers see each
        // event before the activity's own handling runs.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Returns the registry so observers attach to this activity's own lifecycle.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 500001 is handled here: a non-null result with both token and openid refreshes the
        // row state from its userData. An empty token or openid returns before the result is
        // forwarded to ZLThirdParty.
        if (requestCode == 500001) {
            if (data != null) {
                String token = data.getStringExtra("token");
                String openid = data.getStringExtra("openid");
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
                    return;
                }
                String userData = data.getStringExtra("userData");
                refreshData(token, openid, userData);
            }
        }
        // Every other result, and a 500001 result with null data, is forwarded to ZLThirdParty so
        // third-party login flows receive their activity results.
        ZLThirdParty.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Shows the agreement error with a null callback, unlike the dialogs in initData, whose
     * callbacks finish the activity.
     */
    private void showNotAgreeProtocolTipDialog(){
        FennoLorSDK.showDialogError(ZLSDKBindAccountActivity.this, FennoLorSDK.getResourceString("error_need_agree_service"), "", null);
    }
}

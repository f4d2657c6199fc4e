/*
 * Shows the account-switch login screen. It lists the saved accounts held by the AccountSaveInfo
 * from FennoLorSDK.getAccountInfo(), and lets the user pick or delete one and log in again with
 * its saved token. It also offers a fresh login through a third-party platform, a guest login or
 * the bind-account screen. onCreate inflates a portrait or landscape layout, then calls initViews,
 * initListeners and initData in that order, because the later two use views the first looks up.
 * curAccount is shared by the list callbacks, the label updates and login(), and
 * agreeUserAgreement must be true before any login path starts.
 */
package com.fennolor.sdk.plugin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.plugin.adapters.ZLSDKSwitchFennolorAccountListAdapter;
import com.fennolor.sdk.plugin.floatView.ZLSDKDialog;
import com.fennolor.sdk.response.GuestLoginResponse;
import com.fennolor.sdk.response.LoginWithTokenResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.ViewUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements both click and touch listeners: plain buttons go through onClick, while the sign-in
 * rows go through onTouch so each row can show its own pressed styling before a login starts on
 * finger-up. It also implements LifecycleOwner by driving a LifecycleRegistry by hand from the
 * activity callbacks.
 */
public class ZLSDKSwitchAccountActivity extends ZLSDKActivity implements View.OnClickListener, View.OnTouchListener, LifecycleOwner {
    /**
     * Resource ids resolved by name at runtime with getIdentifier, which returns 0 when no
     * resource matches. onClick and onTouch compare a touched view's id against these fields to
     * decide what it was.
     */
    int rootIdentifier;
    private int closeIdentifier;
    private int signFacebookIdentifier;
    private int signGoogleIdentifier;
    private int signFennolorIdentifier;
    private int signGuestIdentifier;
    private int signTwitterIdentifier;
    private int signVKIdentifier;
    private int signInstagramIdentifier;
    private int signLineIdentifier;
    private int signKaKaoIdentifier;
    private int protocolIdentifier;
    private int userProtocolIdentifier;
    int loginIdentifier;
    int userPartIdentifier;
    private int signGoogleGameIdentifier;
    //close
    private ImageView mCloseBtn;
    //sign Facebook
    private RelativeLayout mSignFacebookBtn;
    private TextView mSignFacebookLabel;
    private ImageView mSignFacebookNext;
    //sign google
    private RelativeLayout mSignGoogleBtn;
    private RelativeLayout mSignGoogleGameBtn;
    private TextView mSignGoogleLabel;
    private TextView mSignGoogleGameLabel;
    private ImageView mSignGoogleNext;
    private ImageView mSignGoogleGameNext;
    //sign fennolor
    private RelativeLayout mSignFennolorBtn;
    private TextView mSignFennolorLabel;
    private ImageView mSignFennolorNext;
    //sign guest
    private RelativeLayout mSignGuestBtn;
    private TextView mSignGuestLabel;
    private ImageView mSignGuestNext;
    //twitter
    private RelativeLayout mSignTwitterBtn;
    private TextView mSignTwitterLabel;
    private ImageView mSignTwitterNext;
    //vk
    private RelativeLayout mSignVKBtn;
    private TextView mSignVKLabel;
    private ImageView mSignVKNext;
    //instagram
    private RelativeLayout mSignInstagramBtn;
    private TextView mSignInstagramLabel;
    private ImageView mSignInstagramNext;
    //line
    private RelativeLayout mSignLineBtn;
    private TextView mSignLineLabel;
    private ImageView mSignLineNext;
    //kakao
    private RelativeLayout mSignKaKaoBtn;
    private TextView mSignKaKaoLabel;
    private ImageView mSignKaKaoNext;

    private RelativeLayout mRoot;
    //protocol
    private LinearLayout mProtocol;
    private TextView mUserProtocol;
    private ImageView mProtocolCheckBox;
    /**
     * Starts as true, so the agreement box is shown ticked and login is allowed until the user
     * unticks it; login(), onTouch and onResume all read it.
     */
    private boolean agreeUserAgreement = true;

    private RelativeLayout mUserPartLayout;
    private ListView mAccountList;
    private LinearLayout mAccountPart;
    private ImageView mUserListIcon;
    private TextView mLoginBtn;

    private ImageView mUserIconIV;
    private TextView mUserLabel;
    ZLSDKSwitchFennolorAccountListAdapter mAdapter;
    /**
     * The account that the login button will use, set only through setUserLabelTextAndIcon. It
     * stays null when the saved-account list is empty, because initData then never selects a first
     * item.
     */
    private AccountKey curAccount = null;

    /**
     * True while the saved-account dropdown is open. It is flipped only by isShowAccountListView,
     * so every open or close must go through that method to keep this flag and the visible state
     * in step.
     */
    private boolean isShowAccountList = false;

    private String mRecentGooglePlayGamesName;
    private TextView mTitle;
    private LinearLayout mAccountLayout;
    private TextView mLoginOtherTip;
    /**
     * Filled once in onCreate. When it is null, onCreate returns before any view is looked up,
     * which leaves the view fields null; onResume guards against that case.
     */
    AccountSaveInfo mAccountInfo;
    /**
     * Created in onCreate before any other lifecycle callback uses it; onStart, onResume, onPause,
     * onStop and onDestroy all dereference it.
     */
    private LifecycleRegistry lifecycleRegistry;

    //logo点击计数
    private int mLogoClickCount = 0;
    private ImageView mLogoImageView;
    private ImageView mIconImageView;

    /**
     * Sets full screen, picks the layout by orientation, then marks the registry CREATED. Views
     * are wired up only when saved-account info exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setFullScreen(this);
        // Both layouts must define the same view ids, because initViews looks every view up by
        // name regardless of which layout was inflated.
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(getResources().getIdentifier("zl_sdk_switch_account_layout_landscape", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("zl_sdk_switch_account_layout_portrait", "layout", getPackageName()));
        }
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        ZLLog.getInstance().d("20000003","");
        // Returning here skips initViews, initListeners and initData, so the screen keeps its
        // inflated layout but has no listeners, adapter or account data.
        mAccountInfo = FennoLorSDK.getAccountInfo();
        if (mAccountInfo == null) {
            return;
        }
        initViews();
        initListeners();
        initData();
    }

    /**
     * Touch listeners go on the sign-in rows and the root, so onTouch handles pressed styling and
     * outside taps; click listeners go on the close button, checkbox, user row, login button and
     * logo for onClick. Must run after initViews, since every field used here is assigned there.
     */
    private void initListeners() {
        mCloseBtn.setOnClickListener(this);
        mSignFacebookBtn.setOnTouchListener(this);
        mSignGoogleBtn.setOnTouchListener(this);
        mSignGoogleGameBtn.setOnTouchListener(this);
        mSignFennolorBtn.setOnTouchListener(this);
        mSignGuestBtn.setOnTouchListener(this);
        mSignTwitterBtn.setOnTouchListener(this);
        mSignVKBtn.setOnTouchListener(this);
        mSignInstagramBtn.setOnTouchListener(this);
        mSignLineBtn.setOnTouchListener(this);
        mSignKaKaoBtn.setOnTouchListener(this);
        // The root's touch listener consumes every event except ACTION_UP (see onTouch), which is
        // how a tap outside closes an open dropdown.
        mRoot.setOnTouchListener(this);
        mProtocolCheckBox.setOnClickListener(this);
        mUserPartLayout.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mLogoImageView.setOnClickListener(this);
    }

    /**
     * Builds two lists with matching indexes, display names and AccountKey objects, from the saved
     * accounts and hands them to the adapter. The first account in the list is selected as
     * curAccount; for example, with saved accounts [A, B], A fills the user label and icon and
     * both appear in the dropdown. The adapter callbacks then handle picking and deleting.
     */
    private void initData() {
        List<AccountKey> accountKeyList = mAccountInfo.getAccountList();
        List<String> mUser = new ArrayList<>();
        List<Object> mObjectKey = new ArrayList<>();
        // Only the first iteration selects an account, so the current account matches the order
        // getAccountList() returns.
        boolean isFirstItem = true;
        for (AccountKey accountKeys : accountKeyList) {
            if (isFirstItem) {
                setUserLabelTextAndIcon(accountKeys);
                isFirstItem = false;
            }
            // Both branches add getShowName's result; guest accounts go through string
            // concatenation, so a null show name becomes the text "null" for guests only.
            if (AccountType.isGuestUser(accountKeys.getAccountType())) {
                mUser.add("" + mAccountInfo.getShowName(accountKeys));
            } else {
                mUser.add(mAccountInfo.getShowName(accountKeys));
            }
            mObjectKey.add(accountKeys);
        }


        mAdapter = new ZLSDKSwitchFennolorAccountListAdapter(this, mUser, mObjectKey);
        // Selecting a row changes curAccount only when a different account was picked, then
        // toggles the dropdown, which closes it because it is open while a row can be tapped.
        mAdapter.setItemClickListener(new ZLSDKSwitchFennolorAccountListAdapter.ItemClickListener() {
            @Override
            public void itemClick(Object item) {
                if (item instanceof AccountKey) {
                    AccountKey accountKey = (AccountKey) item;
                    if (!accountKey.equals(curAccount)) {
                        setUserLabelTextAndIcon(accountKey);
                    }
                    isShowAccountListView();
                }
            }
        });
        // Deleting asks for confirmation in a ZLSDKDialog. On yes, the row leaves the adapter and
        // the account leaves the saved info. If the removed account was the current one, the next
        // saved account becomes current, or the login section is hidden when none remain.
        mAdapter.setItemDeleteClickListener(new ZLSDKSwitchFennolorAccountListAdapter.ItemDeleteClickListener() {
            @Override
            public void itemDeleteClick(int position, Object item) {
                if(item instanceof AccountKey) {
                    AccountKey deleteAccountKey = (AccountKey)item;
                    // Builds the name shown in the confirmation text the same way initData builds
                    // list labels.
                    String userName = AccountType.isGuestUser(deleteAccountKey.getAccountType())
                            ? ""+mAccountInfo.getShowName(deleteAccountKey)
                            :mAccountInfo.getShowName(deleteAccountKey);
                    ZLSDKDialog dialog = new ZLSDKDialog(ZLSDKSwitchAccountActivity.this);
                    // The string resource carries the literal placeholder ${userName}; for a row
                    // shown as "abc", that placeholder is replaced with "abc" in the dialog text.
                    dialog.setContent(getString(
                            getResources().getIdentifier("plugin_new_dialog_switch_fennolor_account_content", "string", getPackageName())
                    ).replace("${userName}", userName)
                    );
                    dialog.setOnYesClickListener(new ZLSDKDialog.OnYesClickListener() {
                        @Override
                        public void onYesClick() {
                            // The dialog is dismissed first, so it closes even if the deletion
                            // below throws.
                            dialog.dismiss();
                            try {
                                // The adapter row is removed before the saved info. If
                                // removeAccountType throws, the row is already gone from the list
                                // while the account stays saved, and the method returns without
                                // touching the label.
                                mAdapter.deleteAccountData(position);
                                mAccountInfo.removeAccountType(deleteAccountKey);
                            } catch (Exception e) {
                                ZLLog.getInstance().d("onYesClick Error while deleting account data or removing account type " + e.getMessage());
                                return;
                            }

                            // Deleting an account other than the current one leaves the selected
                            // label, icon and curAccount unchanged.
                            if(!deleteAccountKey.equals(curAccount)) {
                                return;
                            }

                            // Reads the list again after removal, so index 0 is the first
                            // remaining saved account.
                            List<AccountKey> list = mAccountInfo.getAccountList();
                            if(list.isEmpty()) {
                                mAccountLayout.setVisibility(View.GONE);
                                mLoginOtherTip.setVisibility(View.GONE);
                                int resId = getResources().getIdentifier("login_account", "string", getPackageName());
                                if(resId != 0) {
                                    mTitle.setText(resId);
                                } else {
                                    ZLLog.getInstance().d("onYesClick String resource 'login_account' not found");
                                }
                            } else {
                                // The first remaining account becomes current, following the same
                                // order initData uses to choose the initial selection.
                                AccountKey latestAccount = list.get(0);
                                setUserLabelTextAndIcon(latestAccount);
                            }
                        }
                    });
                    dialog.setOnNoClickListener(new ZLSDKDialog.OnNoClickListener() {
                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Attaching the adapter last means both callbacks are set before any row can be tapped.
        mAccountList.setAdapter(mAdapter);

    }

    /**
     * Toggles the dropdown. When opening, it hides the login button and shows the account list
     * with the "show" icon; when closing, it does the reverse with the "close" icon.
     */
    private void isShowAccountListView() {

        Drawable d = getResources().getDrawable(getResources().getIdentifier("zl_sdk_switch_fennolor_account_close_list_selector", "drawable", getPackageName()));
        Drawable d2 = getResources().getDrawable(getResources().getIdentifier("zl_sdk_switch_fennolor_account_show_list_selector", "drawable", getPackageName()));
        // The flag is flipped before the branch, so the branch describes the new state: a call
        // while the list is closed opens it.
        isShowAccountList = !isShowAccountList;
        if (isShowAccountList) {
            mLoginBtn.setVisibility(View.GONE);
            mAccountPart.setVisibility(View.VISIBLE);
            mUserListIcon.setImageDrawable(d2);

        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            mAccountPart.setVisibility(View.GONE);
            mUserListIcon.setImageDrawable(d);
        }
    }

    /**
     * Makes the given account current and shows its display name and type icon. The icon name
     * comes from AccountType.getShowTypeIcon on the account's show type and is resolved as a
     * drawable through FennoLorSDK.getResourceId. mUserLabel and mUserIconIV must already be
     * looked up, so this may be called only after initViews.
     */
    private void setUserLabelTextAndIcon(AccountKey acount) {
        this.curAccount = acount;
        if (AccountType.isGuestUser(curAccount.getAccountType())) {
            mUserLabel.setText(""+mAccountInfo.getShowName(this.curAccount));
        } else {
            mUserLabel.setText(mAccountInfo.getShowName(this.curAccount));
        }
        int id = FennoLorSDK.getResourceId(AccountType.getShowTypeIcon(mAccountInfo.getShowType(acount)),"drawable");
        mUserIconIV.setImageResource(id);
    }

    /**
     * 点击登录按钮
     */
    private void login() {

        // An unticked agreement stops the login before any network check or request and only shows
        // the error dialog.
        if (!agreeUserAgreement) {
            showNotAgreeProtocolTipDialog();
            return;
        }

        // With no network, a toast is shown and nothing is sent, so no loading dialog appears.
        if (!DeviceUtil.isNetworkAvailable(this)) {
            ZLLog.getInstance().d(" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }

        // The request is built only inside this callback, once a signature string is available,
        // and the signature is sent as the sig parameter.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {

                // The loading dialog is shown before the token check; an empty-token return below
                // closes it again.
                FennoLorSDK.showDialogLoading(ZLSDKSwitchAccountActivity.this, FennoLorSDK.getResourceMsg("info_msg_signing_in"));

                // The ext_info value is JSON holding system memory, network access and an empty
                // idfa field; a null result is sent as an empty string below.
                String extInfo = null;
                extInfo = JSONUtil.toJsonString(StringUtil.ofTable(
                        "memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
                        "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
                        "idfa", ""
                ));
                // The saved token for curAccount is read at the moment of the tap, so a deletion
                // or selection made before tapping login is respected.
                String token = mAccountInfo.getSaveToken(curAccount);
                // A missing or empty saved token means this account cannot log in again. The
                // expired-token toast is shown only when FennoLorSDK.checkCurContext() passes;
                // otherwise the method returns without any message.
                if (token == null || token.equals("")) {
                    FennoLorSDK.closeDialog();
                    if(FennoLorSDK.checkCurContext() == false){
                        return;
                    }
                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_token_outofdate"));
                    return;
                }

                // The account's user id is sent as openid together with its saved token, so the
                // server can check the pair.
                String openId = curAccount.getUserId();
                final Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "sig", sig,
                        "openid", openId,
                        "token", token,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(ZLSDKSwitchAccountActivity.this),
                        "device_model", DeviceUtil.getDeviceModel(),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", extInfo == null ? "" : extInfo
                );

                // The response handler receives this activity and the account being used, so it
                // can act on the result for that specific account.
                final LoginWithTokenResponse response = new LoginWithTokenResponse(ZLSDKSwitchAccountActivity.this, curAccount);
                // The HTTP call is started on the UI thread, whichever thread delivered the
                // signature callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/login_with_token",
                                paramTable, response);
                    }
                });
            }
        });

    }

    /**
     * Looks up every view by resource name, applies cutout and background settings, and sets up
     * the agreement text spans. It hides disabled login rows, sets the title from whether saved
     * accounts exist, and applies subject-specific branding. It reads mAccountInfo, so onCreate
     * must set it first.
     */
    private void initViews() {
        // On API 28 and above the layout may extend into the display cutout on the short edges,
        // matching the full-screen mode set in onCreate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setBackgroundColor(getColor(getResources().getIdentifier("zl_sdk_white", "color", getPackageName())));

        // These ids are kept in fields because onClick and onTouch compare against them later;
        // views only needed once are looked up inline below.
        rootIdentifier = getResources().getIdentifier("zl_sdk_switch_account_layout_root", "id", getPackageName());
        closeIdentifier = getResources().getIdentifier("zl_sdk_switch_account_close_btn", "id", getPackageName());
        signFacebookIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_facebook", "id", getPackageName());
        signGoogleIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_google", "id", getPackageName());
        signGoogleGameIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_google_game", "id", getPackageName());
        signFennolorIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_fennolor", "id", getPackageName());
        signGuestIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_guest", "id", getPackageName());
        signTwitterIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_twitter", "id", getPackageName());
        signVKIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_vk", "id", getPackageName());
        signInstagramIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_instagram", "id", getPackageName());
        signLineIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_line", "id", getPackageName());
        signKaKaoIdentifier = getResources().getIdentifier("zl_sdk_switch_account_sign_kakao", "id", getPackageName());
        protocolIdentifier = getResources().getIdentifier("zl_sdk_switch_account_protocol", "id", getPackageName());
        userProtocolIdentifier = getResources().getIdentifier("zl_sdk_switch_account_user_protocol", "id", getPackageName());

        mCloseBtn = (ImageView) findViewById(closeIdentifier);
        mSignFacebookBtn = (RelativeLayout) findViewById(signFacebookIdentifier);
        mSignFacebookLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_facebook_label", "id", getPackageName()));
        mSignFacebookNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_facebook_next", "id", getPackageName()));
        mSignGoogleBtn = (RelativeLayout) findViewById(signGoogleIdentifier);
        mSignGoogleGameBtn = (RelativeLayout) findViewById(signGoogleGameIdentifier);
        mSignGoogleLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_google_label", "id", getPackageName()));
        mSignGoogleGameLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_google_game_label", "id", getPackageName()));
        mSignGoogleNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_google_next", "id", getPackageName()));
        mSignGoogleGameNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_google_game_next", "id", getPackageName()));
        mSignFennolorBtn = (RelativeLayout) findViewById(signFennolorIdentifier);
        mSignFennolorLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_fennolor_label", "id", getPackageName()));
        mSignFennolorNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_fennolor_next", "id", getPackageName()));
        mSignGuestBtn = (RelativeLayout) findViewById(signGuestIdentifier);
        mSignGuestLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_guest_label", "id", getPackageName()));
        mSignGuestNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_guest_next", "id", getPackageName()));
        mSignTwitterBtn = (RelativeLayout) findViewById(signTwitterIdentifier);
        mSignTwitterLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_twitter_label", "id", getPackageName()));
        mSignTwitterNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_twitter_next", "id", getPackageName()));
        mSignVKBtn = (RelativeLayout) findViewById(signVKIdentifier);
        mSignVKLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_vk_label", "id", getPackageName()));
        mSignVKNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_vk_next", "id", getPackageName()));
        mSignInstagramBtn = (RelativeLayout) findViewById(signInstagramIdentifier);
        mSignInstagramLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_instagram_label", "id", getPackageName()));
        mSignInstagramNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_instagram_next", "id", getPackageName()));
        mSignLineBtn = (RelativeLayout) findViewById(signLineIdentifier);
        mSignLineLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_line_label", "id", getPackageName()));
        mSignLineNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_line_next", "id", getPackageName()));
        mSignKaKaoBtn = (RelativeLayout) findViewById(signKaKaoIdentifier);
        mSignKaKaoLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_kakao_label", "id", getPackageName()));
        mSignKaKaoNext = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_kakao_next", "id", getPackageName()));

        mRoot = (RelativeLayout) findViewById(rootIdentifier);
        mProtocol = (LinearLayout) findViewById(protocolIdentifier);
        mUserProtocol = (TextView) findViewById(userProtocolIdentifier);
        // ViewUtil.setProtocolText receives two clickable spans: the first toggles agreement just
        // as the checkbox does, and the second opens ZLAgreementWebActivity.
        ViewUtil.setProtocolText(mUserProtocol, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchProtocolAgreeStatus();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Clears the underline that ClickableSpan draws by default for this span.
                ds.setUnderlineText(false); // default have line
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ZLSDKSwitchAccountActivity.this, ZLAgreementWebActivity.class);
                startActivity(intent);
            }
        });
        // Looked up after the spans are set; nothing uses it before initListeners, which registers
        // it for clicks.
        mProtocolCheckBox = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_protocol_checkbox", "id", getPackageName()));

        // Maps each platform constant to its sign-in row so ZLUIConfig can hide rows by platform.
        // The guest row is not in the map, so only the platform check below can hide it.
        HashMap<String, View> button = new HashMap <>();
        button.put(ThirdSDKUtils.PLATFORM_FB, mSignFacebookBtn);
        button.put(ThirdSDKUtils.PLATFORM_GP, mSignGoogleBtn);
        button.put(ThirdSDKUtils.PLATFORM_GPG, mSignGoogleGameBtn);
        button.put(ThirdSDKUtils.PLATFORM_LINE, mSignLineBtn);
        button.put(ThirdSDKUtils.PLATFORM_INSTAGRAM, mSignInstagramBtn);
        button.put(ThirdSDKUtils.PLATFORM_TWITTER, mSignTwitterBtn);
        button.put(ThirdSDKUtils.PLATFORM_VK, mSignVKBtn);
        button.put(ThirdSDKUtils.PLATFORM_KAKAO, mSignKaKaoBtn);
        button.put(ThirdSDKUtils.PLATFORM_ZL, mSignFennolorBtn);
        // Made visible first so that checkHideThirdLogin on the next line is the final word on
        // whether this row shows.
        mSignGoogleGameBtn.setVisibility(View.VISIBLE);
        ZLUIConfig.getInstance().checkHideThirdLogin(button);

        //非Android平台去掉游客登入功能
        if(!HttpConstant.getIsAndroid()) {
            // Only visibility changes; the guest row keeps its touch listener, which a hidden view
            // does not receive.
            mSignGuestBtn.setVisibility(View.GONE);
        }

        // The saved-account dropdown that initData fills with the adapter.
        mAccountList = (ListView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_account_list", "id", getPackageName()));
        //去掉分割线
        mAccountList.setDividerHeight(0);
        mUserLabel = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_user_label", "id", getPackageName()));
        mAccountPart = (LinearLayout) findViewById(getResources().getIdentifier("zl_sdk_switch_account_account_part", "id", getPackageName()));


        loginIdentifier = getResources().getIdentifier("zl_sdk_switch_account_start_game_btn", "id", getPackageName());
        mLoginBtn = (TextView) findViewById(loginIdentifier);

        mUserListIcon = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_user_list", "id", getPackageName()));

        userPartIdentifier = getResources().getIdentifier("zl_sdk_switch_account_user_part", "id", getPackageName());
        mUserPartLayout = (RelativeLayout) findViewById(userPartIdentifier);
        mUserIconIV = (ImageView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_login_fennolor_icon", "id", getPackageName()));
        mTitle = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_title", "id", getPackageName()));
        mLoginOtherTip = (TextView) findViewById(getResources().getIdentifier("zl_sdk_switch_account_login_other_account_tip", "id", getPackageName()));
        mAccountLayout = (LinearLayout) findViewById(getResources().getIdentifier("zl_sdk_switch_account_layout_login", "id", getPackageName()));

        // A null or empty list keeps the saved-account section in its layout default state and
        // shows the plain login title. Otherwise the section and the "login other account" tip are
        // made visible and the switch-account title is used.
        List<AccountKey> accountKeyList = mAccountInfo.getAccountList();
        if (accountKeyList == null || accountKeyList.isEmpty()) {
            mTitle.setText(getResources().getIdentifier("login_account", "string", getPackageName()));
        } else {
            mAccountLayout.setVisibility(View.VISIBLE);
            mLoginOtherTip.setVisibility(View.VISIBLE);
            mTitle.setText(getResources().getIdentifier("plugin_new_switch_account", "string", getPackageName()));
        }


        mLogoImageView = findViewById(getResources().getIdentifier("zl_sdk_switch_account_logo", "id", getPackageName()));
        mIconImageView = findViewById(getResources().getIdentifier("zl_sdk_switch_account_fennolor_icon", "id", getPackageName()));
        // Each recognised subject value swaps the icon, the logo and the text on the main
        // account-login row. One branch also swaps the guest icon and the login button background;
        // any other subject keeps the layout's defaults.
        ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
        if (subjectName == ParameterProcessor.SubjectName.Focent) {
            Drawable iconResId = getDrawable(getResources().getIdentifier("zl_sdk_account_focent_icon", "drawable", getPackageName()));
            Drawable logoResId = getDrawable(getResources().getIdentifier("zl_sdk_account_focent_logo_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(iconResId);
            mLogoImageView.setImageDrawable(logoResId);
            mSignFennolorLabel.setText(FennoLorSDK.getResourceString("sign_in_with_focent"));
        } else if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
            Drawable iconResId = getDrawable(getResources().getIdentifier("zl_sdk_account_dreamcube_icon", "drawable", getPackageName()));
            Drawable logoResId = getDrawable(getResources().getIdentifier("zl_sdk_account_dreamcube_logo", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(iconResId);
            mLogoImageView.setImageDrawable(logoResId);
            mSignFennolorLabel.setText(FennoLorSDK.getResourceString("sign_in_with_dreamcube"));
            // The view id is the guest row's icon, although the local variable name refers to the
            // main account row.
            ImageView signFennolorIcon = (ImageView)findViewById(getResources().getIdentifier("zl_sdk_switch_account_guest_icon", "id", getPackageName()));
            signFennolorIcon.setImageDrawable(getDrawable(getResources().getIdentifier("zl_sdk_switch_account_guest_icon_dreamcube", "drawable", getPackageName())));
            Drawable loginBackground = getDrawable(getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", getPackageName()));
            mLoginBtn.setBackground(loginBackground);
        } else if (subjectName == ParameterProcessor.SubjectName.SZN) {
            Drawable iconResId = getDrawable(getResources().getIdentifier("zl_sdk_szn_icon", "drawable", getPackageName()));
            Drawable logoResId = getDrawable(getResources().getIdentifier("zl_sdk_szn_logo_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(iconResId);
            mLogoImageView.setImageDrawable(logoResId);
            mSignFennolorLabel.setText(FennoLorSDK.getResourceString("sign_in_with_szn"));
        }

        // 若隐藏主体, 主体配置相关失效, 修改顶部图标及登录文案
        if (FennoLorSDK.hideSubject()) {
            // This block runs after the subject branding, so when the subject is hidden its icon
            // and text override whatever branch ran above, and the logo is removed.
            mLogoImageView.setVisibility(View.GONE);
            Drawable d = getDrawable(getResources().getIdentifier("zl_sdk_switch_account_guest_icon", "drawable", getPackageName()));
            mIconImageView.setImageDrawable(d);
            mSignFennolorLabel.setText(FennoLorSDK.getResourceString("game_account_login"));
        }
    }

    /**
     * Dispatches clicks by view id. The close button cancels login for the whole flow, the
     * checkbox toggles agreement, the user row toggles the dropdown and the login button logs in
     * with curAccount. The logo is matched by reference rather than id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == closeIdentifier) {
            // finishAll runs before the listener is told LOGIN_CANCEL with an empty message; the
            // listener is skipped when null.
            finishAll();
            if (FennoLorSDK.mListener != null)
                FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_CANCEL, "");

        } else if (id == mProtocolCheckBox.getId()) {
            switchProtocolAgreeStatus();

        } else if (id == userPartIdentifier) {
            isShowAccountListView();

        } else if (id == loginIdentifier) {
            login();
        } else if(v == mLogoImageView) {
            //连续点logo，获取deviceid
            mLogoClickCount++;
            // Every tap increments the count, and ViewUtil.showAndCopyDeviceId decides from it
            // whether to act. When it returns true the count restarts, so the next series of taps
            // begins from 1.
            if(ViewUtil.showAndCopyDeviceId(this, mLogoClickCount)) {
                mLogoClickCount = 0;
            }

        }
    }

    /**
     * Flips agreeUserAgreement and redraws the checkbox to match. The ticked image depends on the
     * subject, while the unticked image is the same for all subjects; onResume repeats this
     * drawable choice without flipping.
     */
    private void switchProtocolAgreeStatus() {

        agreeUserAgreement = !agreeUserAgreement;
        if (agreeUserAgreement) {
            if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
                mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                        getResources().getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
            } else {
                mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                        getResources().getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
            }
        } else {
            mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName())));
        }
    }

    /**
     * The root consumes every event except ACTION_UP, which only closes an open dropdown. For
     * sign-in rows it first requires agreement. It then applies pressed styling on ACTION_DOWN,
     * restores normal styling on ACTION_CANCEL, and on ACTION_UP restores styling and starts that
     * row's login. Returning true keeps the row receiving the rest of the gesture; other event
     * types fall through with no effect.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Returning true for ACTION_DOWN on the root keeps taps on the background from reaching
        // views underneath, while ACTION_UP returns false after closing any open dropdown.
        if (id == rootIdentifier) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isShowAccountList) {
                    isShowAccountListView();
                }
                return false;
            }
            //屏蔽下面view的事件
            return true;
        }

        // The check runs for every touch event on a sign-in row, so the error dialog appears
        // before any pressed styling or login, and false is returned.
        if (!agreeUserAgreement) {
            showNotAgreeProtocolTipDialog();
            return false;
        }
        // Colours and drawables are resolved by name on each touch event, before the branch picks
        // which row and action apply.
        int normalColor = getResources().getColor(getResources().getIdentifier("zl_sdk_text_normal", "color", getPackageName()));
        int selectColor = getResources().getColor(getResources().getIdentifier("zl_sdk_text_select", "color", getPackageName()));
        Drawable nextNormal = getResources().getDrawable(getResources().getIdentifier("zl_sdk_switch_account_next_normal", "drawable", getPackageName()));
        Drawable nextPress = getResources().getDrawable(getResources().getIdentifier("zl_sdk_switch_account_next_press", "drawable", getPackageName()));
        if (id == signFacebookIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignFacebookLabel.setTextColor(selectColor);
            mSignFacebookNext.setImageDrawable(nextPress);
        } else if (id == signFacebookIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignFacebookLabel.setTextColor(normalColor);
            mSignFacebookNext.setImageDrawable(nextNormal);
        } else if (id == signFacebookIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            // Every ACTION_UP branch resets the row to normal styling before starting its login,
            // so the row looks released even if the login opens another screen.
            mSignFacebookLabel.setTextColor(normalColor);
            mSignFacebookNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_FB);
        } else if (id == signGoogleIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignGoogleLabel.setTextColor(selectColor);
            mSignGoogleNext.setImageDrawable(nextPress);
        } else if (id == signGoogleIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignGoogleLabel.setTextColor(normalColor);
            mSignGoogleNext.setImageDrawable(nextNormal);
        } else if (id == signGoogleIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignGoogleLabel.setTextColor(normalColor);
            mSignGoogleNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_GP);
        } else if (id == signGoogleGameIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignGoogleGameLabel.setTextColor(selectColor);
            mSignGoogleGameNext.setImageDrawable(nextPress);
        } else if (id == signGoogleGameIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignGoogleGameLabel.setTextColor(normalColor);
            mSignGoogleGameNext.setImageDrawable(nextNormal);
        } else if (id == signGoogleGameIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignGoogleGameLabel.setTextColor(normalColor);
            mSignGoogleGameNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_GPG);
        } else if (id == signFennolorIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignFennolorLabel.setTextColor(selectColor);
            mSignFennolorNext.setImageDrawable(nextPress);
        } else if (id == signFennolorIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignFennolorLabel.setTextColor(normalColor);
            mSignFennolorNext.setImageDrawable(nextNormal);
        } else if (id == signFennolorIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignFennolorLabel.setTextColor(normalColor);
            mSignFennolorNext.setImageDrawable(nextNormal);
            fennolorLoginEvent();
        } else if (id == signGuestIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignGuestLabel.setTextColor(selectColor);
            mSignGuestNext.setImageDrawable(nextPress);
        } else if (id == signGuestIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignGuestLabel.setTextColor(normalColor);
            mSignGuestNext.setImageDrawable(nextNormal);
        } else if (id == signGuestIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignGuestLabel.setTextColor(normalColor);
            mSignGuestNext.setImageDrawable(nextNormal);
            guestLoginEvent();
        } else if (id == signTwitterIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignTwitterLabel.setTextColor(selectColor);
            mSignTwitterNext.setImageDrawable(nextPress);
        } else if (id == signTwitterIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignTwitterLabel.setTextColor(normalColor);
            mSignTwitterNext.setImageDrawable(nextNormal);
        } else if (id == signTwitterIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignTwitterLabel.setTextColor(normalColor);
            mSignTwitterNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_TWITTER);
        } else if (id == signVKIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignVKLabel.setTextColor(selectColor);
            mSignVKNext.setImageDrawable(nextPress);
        } else if (id == signVKIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignVKLabel.setTextColor(normalColor);
            mSignVKNext.setImageDrawable(nextNormal);
        } else if (id == signVKIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignVKLabel.setTextColor(normalColor);
            mSignVKNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_VK);
        } else if (id == signInstagramIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignInstagramLabel.setTextColor(selectColor);
            mSignInstagramNext.setImageDrawable(nextPress);
        } else if (id == signInstagramIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignInstagramLabel.setTextColor(normalColor);
            mSignInstagramNext.setImageDrawable(nextNormal);
        } else if (id == signInstagramIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignInstagramLabel.setTextColor(normalColor);
            mSignInstagramNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_INSTAGRAM);
        } else if (id == signLineIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignLineLabel.setTextColor(selectColor);
            mSignLineNext.setImageDrawable(nextPress);
        } else if (id == signLineIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignLineLabel.setTextColor(normalColor);
            mSignLineNext.setImageDrawable(nextNormal);
        } else if (id == signLineIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignLineLabel.setTextColor(normalColor);
            mSignLineNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_LINE);
        } else if (id == signKaKaoIdentifier && event.getAction() == MotionEvent.ACTION_DOWN) {
            mSignKaKaoLabel.setTextColor(selectColor);
            mSignKaKaoNext.setImageDrawable(nextPress);
        } else if (id == signKaKaoIdentifier && event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSignKaKaoLabel.setTextColor(normalColor);
            mSignKaKaoNext.setImageDrawable(nextNormal);
        } else if (id == signKaKaoIdentifier && event.getAction() == MotionEvent.ACTION_UP) {
            mSignKaKaoLabel.setTextColor(normalColor);
            mSignKaKaoNext.setImageDrawable(nextNormal);
            thirdLoginEvent(ThirdSDKUtils.PLATFORM_KAKAO);
        }
        // Returns true for every non-root row event that reaches this point, including actions not
        // handled above such as ACTION_MOVE.
        return true;

    }

    /**
     * Starts a third-party login for the given platform constant. It checks the current context
     * and the network, logs out every saved account with a show type above 4 from the platform
     * mapped from that show type, and then calls ThirdSDKUtils.thirdLogin. Agreement is not
     * checked here; onTouch checks it before calling.
     */
    private void thirdLoginEvent(String platformType) {
        // With no usable current context it returns silently, with no toast or dialog.
        if(FennoLorSDK.checkCurContext() == false){
            return;
        }

        if (!DeviceUtil.isNetworkAvailable(this)) {
            ZLLog.getInstance().d(" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }

        // 登出已保存的第三方账号
        List<AccountKey> keys = mAccountInfo.getAccountList();
        // Each saved account is checked in turn, so two saved accounts with show types above 4
        // produce two logout calls, even for the same platform.
        for (AccountKey k : keys) {
            int showType = mAccountInfo.getShowType(k);
            if (showType > 4) {

                ThirdSDKUtils.thirdLogOut(this, ThirdSDKUtils.getPlatformTypeWithUserType(showType));
            }
        }

        // Error dialogs are switched on before every third-party login started from this screen.
        ThirdSDKUtils.setIsShowErrorDialog(true);
        ThirdSDKUtils.thirdLogin(this, platformType);

    }

    /**
     * Starts a guest login. It follows the same context, network and signature steps as login(),
     * but posts to /v2/guest_login with an empty token and no openid, and hands the result to
     * GuestLoginResponse.
     */
    private void guestLoginEvent() {
        if(FennoLorSDK.checkCurContext() == false){
            return;
        }

        if (!DeviceUtil.isNetworkAvailable(this)) {
            ZLLog.getInstance().d(" register isNetworkAvailable error !");
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
            return;
        }

        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                FennoLorSDK.showDialogLoading(ZLSDKSwitchAccountActivity.this,
                        FennoLorSDK.getResourceMsg("info_msg_signing_in"));
                String extInfo = JSONUtil.toJsonString(StringUtil.ofTable(
                        "memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
                        "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
                        "idfa", ""
                ));

                // Same device and ext_info fields as login(), with the signature last and the
                // token sent as an empty string.
                final Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "token", "",
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(ZLSDKSwitchAccountActivity.this),
                        "device_model", DeviceUtil.getDeviceModel(),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", extInfo == null ? "" : extInfo,
                        "sig", sig

                );

                // The response handler gets only this activity, because no saved account is
                // involved in a guest login.
                final GuestLoginResponse response = new GuestLoginResponse(ZLSDKSwitchAccountActivity.this);

                runOnUiThread(new Runnable() {
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/guest_login",
                                paramTable, response);
                    }
                });
            }
        });

    }

    /**
     * Opens ZLSDKBindFennolorAccountActivity for a login with the main account type; nothing else
     * happens here, and it returns silently when the current context check fails.
     */
    private void fennolorLoginEvent() {
        if(FennoLorSDK.checkCurContext() == false){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ZLSDKBindFennolorAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Shows an error dialog with the "need to agree" text, an empty second argument and a null
     * final argument. It is shared by login() and onTouch.
     */
    private void showNotAgreeProtocolTipDialog() {
        FennoLorSDK.showDialogError(this, FennoLorSDK.getResourceString("error_need_agree_service"), "", null);
    }

    /**
     * Removes an account by key from both the adapter and the saved info, then makes the first
     * remaining account current, or hides the login section and restores the plain title when none
     * remain. Unlike the delete dialog, it reselects even when the removed account was not
     * current. It returns early when initData never ran, since mAdapter is then null.
     */
    public void removeAccount(AccountKey targetAccount) {
        // 删除账号
        if (mAdapter == null) {
            return;
        }
        // Here the adapter is asked to delete by AccountKey, whereas the dialog path deletes by
        // row position.
        mAdapter.deleteAccountData(targetAccount);
        mAccountInfo.removeAccountType(targetAccount);
        List<AccountKey> list = mAccountInfo.getAccountList();
        // The list is read again after removal; a size of 0 or less means no saved accounts are
        // left.
        if (list.size() <= 0) {
            mAccountLayout.setVisibility(View.GONE);
            mLoginOtherTip.setVisibility(View.GONE);
            mTitle.setText(getResources().getIdentifier("login_account", "string", getPackageName()));
            return;
        }
        // Both the label and curAccount move to the first remaining account, so a later login uses
        // it.
        setUserLabelTextAndIcon(list.get(0));
    }

    /**
     * Dispatches ON_RESUME, resets the logo tap count, and redraws the agreement checkbox from the
     * current flag, using the same drawable choice as switchProtocolAgreeStatus without flipping
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        mLogoClickCount = 0;

        //视图未初始化时直接返回
        if (mProtocolCheckBox == null ) {
            // mProtocolCheckBox stays null when onCreate returned early because no account info
            // was available.
            return;
        }

        // The nested if and else cover the ticked state, with the image depending on the subject;
        // the outer else covers the unticked state.
        if (agreeUserAgreement)
        if (ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
            mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("zl_sdk_protocol_checkbox_select_dreamcube", "drawable", getPackageName())));
        } else {
            mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("zl_sdk_protocol_checkbox_select", "drawable", getPackageName())));
        }
        else
            mProtocolCheckBox.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("zl_sdk_protocol_checkbox_normal", "drawable", getPackageName())));//还原为非勾选
    }

    /**
     * Only marks the state as STARTED, while resume, pause, stop and destroy below send events
     * instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy send their events before calling super, whereas onResume calls
        // super first.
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
     * Returns the registry that the callbacks in this activity drive by hand.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Passes every activity result to ZLThirdParty along with this activity, so results from a
     * third-party login started here reach that library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZLThirdParty.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
}

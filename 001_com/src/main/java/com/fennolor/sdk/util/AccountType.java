/*
 * Holds account-type bit flags, login show-type codes, icon resource names and platform labels,
 * with static helpers that classify accounts. Account types are tested as bit masks (guest, bound
 * phone, bound email, third-party), while show types are plain codes mapped through if-chains to
 * an icon name or platform label. The icon for the common and guest show types also depends on the
 * subject reported by ParameterProcessor, and for common on FennoLorSDK.hideSubject.
 * AccountSaveInfo uses the mask tests to find guest and third-party accounts in its saved list.
 */
package com.fennolor.sdk.util;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.ParameterProcessor;
import com.fennolor.sdk.plugin.FennoLorSDK;

public class AccountType {
    public static String TAG = "AccountType ";

    /**
     * These flags are OR-ed into one account-type int, and each is tested with its own mask, so
     * 0x0011, for example, counts as both guest and third-party.
     */
    public static final int bindCellphoneType = 0x0002;
    public static final int bindEmailType = 0x0004;
    public static final int guestType = 0x0001;
    /**
     * Zero means no bits set; isCommonUser compares for equality, so any flag makes an account
     * non-common.
     */
    public static final int commonType = 0x0000;
    public static final int thirdaccountType = 0x0010;
    public static final int realnameType = 0x0020;

    public static final int minorAccountType = 0x0040;
    public static final int forbidenType = 0x0008;

    /**
     * 电话号码登陆的显示类型
     */
    public static final int cellphone_showtype = 2;
    /**
     * 普通登陆的显示类型
     */
    public static final int common_showtype = 1;
    /**
     * 邮箱登陆的显示类型
     */
    public static final int email_showtype = 3;
    /**
     * 游客登陆的显示类型
     */
    public static final int guest_showtype = 4;
    /**
     * 微信登陆的显示类型
     */
    public static final int wechat_showtype = 5;
    /**
     * facebook的显示类型
     */
    public static final int facebook_showtype = 6;
    /**
     * google的显示类型
     */
    public static final int google_showtype = 7;
    /**
     * Vkontakte登陆显示类型
     */
    public static final int vk_showtype = 8;
    /**
     * GameCenter登陆显示类型
     */
    public static final int gamnecenter_showtype = 9;

    /**
     * line登录显示类型
     */
    public static final int line_showtype = 12;

    /**
     * instagram登录显示类型
     */
    public static final int instagram_showtype = 13;

    /**
     * twitter登录显示类型
     */
    public static final int twitter_showtype = 14;

    /**
     * apple登录显示类型
     */
    public static final int apple_showtype = 15;

    /**
     * kakao登录显示类型
     */
    public static final int kakao_showtype = 16;

    /**
     * googlegame登录显示类型
     */
    public static final int googlegame_showtype = 17;

    /**
     * getShowTypeIcon returns only the Select names here, plus the subject-specific variants.
     * Several platforms use the same string for the plain and selected forms.
     */
    public static final String emailIcon = "sdk_img_icon_email";
    public static final String emailIconSelect = "sdk_img_icon_email_select";
    public static final String guestIcon = "sdk_img_icon_yk";
    public static final String guestIconSelect = "zl_sdk_switch_account_guest_icon";
    public static final String guestIconSelectDreamcube = "zl_sdk_switch_account_guest_icon_dreamcube";
    public static final String wechatIcon = "sdk_img_icon_wechat";
    public static final String wechatIconSelect = "sdk_img_icon_wechat_select";
    public static final String facebookIcon = "sdk_img_icon_facebook";
    public static final String facebookIconSelect = "zl_sdk_switch_account_facebook_icon";
    public static final String googleIcon = "sdk_img_icon_google";
    public static final String googleIconSelect = "zl_sdk_switch_account_google_icon";
    public static final String googlegameIconSelect = "zl_sdk_switch_account_google_game_icon";
    public static final String lineIcon = "zl_sdk_switch_account_line_icon";
    public static final String lineIconSelect = "zl_sdk_switch_account_line_icon";
    public static final String instagramIcon = "zl_sdk_switch_account_instagram_icon";
    public static final String instagramIconSelect = "zl_sdk_switch_account_instagram_icon";
    public static final String twitterIcon = "zl_sdk_switch_account_twitter_icon";
    public static final String twitterIconSelect = "zl_sdk_switch_account_twitter_icon";
    public static final String kakaoIcon = "zl_sdk_switch_account_kakao_icon";
    public static final String kakaoIconSelect = "zl_sdk_switch_account_kakao_icon";
    public static final String phoneIcon = "sdk_img_zhuce_icon_ip";
    public static final String phoneIconSelect = "sdk_img_zhuce_icon_ip_select";
    public static final String userIcon = "sdk_img_user";
    public static final String userIconSelect = "zl_sdk_account_fennolor_icon";
    public static final String userIconSelectDreamcube = "zl_sdk_account_dreamcube_icon";
    public static final String userIconSelectFocent = "zl_sdk_account_focent_icon";
    public static final String userIconSelectSZN = "zl_sdk_szn_icon";
    public static final String closeIcon = "sdk_img_icon_close";
    public static final String vkIcon = "sdk_img_icon_vk";
    public static final String vkIconSelect = "zl_sdk_switch_account_vk_icon";
    public static final String guestDesc = "";
    /**
     * Labels returned by getShowTypePlatFormStr.
     */
    public static final String GOOGLE = "GOOGLE";
    public static final String FACEBOOK = "FACEBOOK";
    public static final String ZALMEMEX = "ZALMEMEX";
    public static final String GAMECENTER = "GAMECENTER";

    /**
     * Equal strings match. Different strings still count as the same type when both are among "1",
     * "2" and "3": ("1","3") is true, while ("1","4") is false. A null type1 throws
     * NullPointerException; a null type2 just compares unequal.
     */
    public static boolean isSameType(String type1, String type2) {
        boolean isSame = type1.equals(type2);
        if (isSame) {
            return true;
        }
        boolean type1IsFennolorAccount = AccountType.isFennolorAccount(type1);
        boolean type2IsFennolorAccount = AccountType.isFennolorAccount(type2);
        return type1IsFennolorAccount && type2IsFennolorAccount;
    }

    /**
     * Exact match against three codes, using the literal's equals, so null gives false.
     */
    public static boolean isFennolorAccount(String accountType) {
        if ("1".equals(accountType)) {
            return true;
        }
        if ("2".equals(accountType)) {
            return true;
        }
        if ("3".equals(accountType)) {
            return true;
        }
        return false;
    }

    /**
     * Unlisted codes such as 9 (gamnecenter_showtype) or 15 (apple_showtype) fall through to
     * userIconSelect. Common (1) picks the Focent, Dreamcube or SZN icon for that subject;
     * otherwise it returns guestIconSelect when hideSubject is true and userIconSelect when not.
     * Guest (4) uses the Dreamcube variant only for that subject.
     */
    public static String getShowTypeIcon(int showType) {
        ZLLog.getInstance().d(TAG + "getShowTypeIcon:" + showType);
        String icon = AccountType.userIconSelect;
        if (AccountType.common_showtype == showType) {
            ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
            if (subjectName == ParameterProcessor.SubjectName.Focent) {
                return AccountType.userIconSelectFocent;
            } else if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
                return AccountType.userIconSelectDreamcube;
            } else if (subjectName == ParameterProcessor.SubjectName.SZN) {
                return AccountType.userIconSelectSZN;
            } else {
                boolean isHide = FennoLorSDK.hideSubject();
                if (isHide) {
                    return AccountType.guestIconSelect;
                }
                return AccountType.userIconSelect;
            }
        } else if (AccountType.cellphone_showtype == showType) {
            return AccountType.phoneIconSelect;
        } else if (AccountType.email_showtype == showType) {
            return AccountType.emailIconSelect;
        } else if (AccountType.guest_showtype == showType) {
            ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
            if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
                return AccountType.guestIconSelectDreamcube;
            } else {
                return AccountType.guestIconSelect;
            }
        } else if (AccountType.wechat_showtype == showType) {
            return AccountType.wechatIconSelect;
        } else if (AccountType.facebook_showtype == showType) {
            return AccountType.facebookIconSelect;
        } else if (AccountType.google_showtype == showType) {
            return AccountType.googleIconSelect;
        } else if (AccountType.vk_showtype == showType) {
            return AccountType.vkIconSelect;
        } else if (AccountType.twitter_showtype == showType) {
            return AccountType.twitterIconSelect;
        } else if (AccountType.line_showtype == showType) {
            return AccountType.lineIconSelect;
        } else if (AccountType.instagram_showtype == showType) {
            return AccountType.instagramIconSelect;
        } else if (AccountType.kakao_showtype == showType) {
            return AccountType.kakaoIconSelect;
        } else if (AccountType.googlegame_showtype == showType) {
            return AccountType.googlegameIconSelect;
        }
        return icon;
    }

    /**
     * Show types 1 to 4 all map to ZALMEMEX, and Facebook, Google and GameCenter map to their
     * labels. Any other unlisted code, including VK, line, apple and Google Play Games, gives the
     * empty string.
     */
    public static String getShowTypePlatFormStr(int showType) {
        ZLLog.getInstance().d(TAG + "getShowTypePlatFormStr:" + showType);
        if (AccountType.common_showtype == showType) {
            return AccountType.ZALMEMEX;
        } else if (AccountType.cellphone_showtype == showType) {
            return AccountType.ZALMEMEX;
        } else if (AccountType.email_showtype == showType) {
            return AccountType.ZALMEMEX;
        } else if (AccountType.guest_showtype == showType) {
            return AccountType.ZALMEMEX;
        } else if (AccountType.wechat_showtype == showType) {
            return AccountType.wechatIconSelect;
        } else if (AccountType.facebook_showtype == showType) {
            return AccountType.FACEBOOK;
        } else if (AccountType.google_showtype == showType) {
            return AccountType.GOOGLE;
        } else if (AccountType.gamnecenter_showtype == showType) {
            return AccountType.GAMECENTER;
        }
        return "";
    }

    /**
     * Mask test that holds whatever other bits are set; 0x0006 has both phone (0x0002) and email
     * (0x0004) bound.
     */
    public static boolean isBindCellphone(int accountType) {
        return AccountType.bindCellphoneType == (accountType & AccountType.bindCellphoneType);
    }

    public static boolean isBindEmail(int accountType) {
        return AccountType.bindEmailType == (accountType & AccountType.bindEmailType);
    }

    public static boolean isCommonUser(int accountType) {
        return accountType == AccountType.commonType;
    }

    /**
     * Compares a show type code against googlegame_showtype (17), not account-type flags.
     */
    public static boolean isGooglePlayGames(int showType) {
        return AccountType.googlegame_showtype == showType;
    }

    /**
     * AccountSaveInfo uses this to pick the guest account and guest token from its order list.
     */
    public static boolean isGuestUser(int accountType) {
        return AccountType.guestType == (accountType & AccountType.guestType);
    }

    public static boolean isThirdAccount(int accountType) {
        return AccountType.thirdaccountType == (accountType & AccountType.thirdaccountType);
    }
}

/*
 * Persists saved login accounts in SharedPreferences. Each account's field map is stored as a JSON
 * string under its own key. A separate JSON list under the order key records the accounts
 * most-recent-first, capped at ten. Saving, promoting and removing an account rewrite that list,
 * while lookups for the current, guest or Google Play Games account walk it from the front and
 * load each account's map. The preferences handle and login flag are static, so every instance
 * shares the preferences passed last. It also stores a signature, its expiry time in seconds, and
 * arbitrary key/value strings.
 */
package com.fennolor.sdk.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.fennolor.log.ZLLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSaveInfo {
    private static final String TAG = "AccountSaveInfo";

    /**
     * Static, so constructing or resetting any instance replaces the store used by every instance.
     * The storage methods all dereference it, so one must be set before they are called.
     */
    private static SharedPreferences mAccountInfo;
    /**
     * Index 0 of the stored array is the most recent login.
     */
    private static final String OrderKey = "_PLATFORM_ORDER"; // key： 存储登陆的平台顺序
    /**
     * Upper bound on remembered accounts; when a save pushes the list to eleven, the entry at
     * index 10 and its data are evicted.
     */
    private static final int Max_Count = 10;
    public static final String SaveSignatureKey = "SIGNATURE";
    public static final String SaveSignLifeKey = "SIGN_LIFE";

    /**
     * Static, so the flag is shared by all instances rather than kept per object.
     */
    private static boolean mIsLogined = false;

    public AccountSaveInfo(SharedPreferences sharedPreferences) {
        mAccountInfo = sharedPreferences;
    }

    public void reSetSharedPreferences(SharedPreferences sharedPreferences) {
        mAccountInfo = sharedPreferences;
    }

    public void setIsLogined(boolean isLogined) {
        AccountSaveInfo.mIsLogined = isLogined;
    }

    public boolean isLogined() {
        return mIsLogined;
    }

    public Map<String, String> getAccountInfo(int accountType, String userId) {
        return getAccountMap(new AccountKey(accountType, userId));
    }

    /**
     * Always returns a new mutable map, so callers can read it without null checks. It is empty
     * when the key or its user id is null or nothing is stored under the key string, and otherwise
     * holds the parsed stored JSON.
     */
    public Map<String, String> getAccountMap(AccountKey accountKey) {
        Map<String, String> dataMap = new HashMap<String, String>();
        if (accountKey == null || accountKey.getUserId() == null) {
            ZLLog.getInstance().d(TAG + "getAccountType accountKey or userId is null !");
            return dataMap;
        }
        // An absent entry reads as the empty-string default, which the next check treats as no
        // saved account.
        String mapStr = mAccountInfo.getString(accountKey.getKeyString(), "");
        if (mapStr.equals("")) {
            ZLLog.getInstance().d(TAG + "getAccountType accountType is empty !");
            return dataMap;
        }
        dataMap.putAll(JSONUtil.getStringMap(mapStr));

        return dataMap;
    }

    // 判断是否游客登录的用户
    public boolean checkGuestUser(String userId) {
        if (userId == null || "".equals(userId)) {
            ZLLog.getInstance().d(TAG + "userName is null !");
            return false;
        }
        AccountKey guestAccountKey = getGuestAccount();
        if (guestAccountKey == null) {
            ZLLog.getInstance().d(TAG + "guestAccountKey is null !");
            return false;
        }
        Map<String, String> map = getAccountMap(guestAccountKey);
        if (map == null) {
            ZLLog.getInstance().d(TAG + "map is null !");
            return false;
        }
        String mapUserId = map.get("userid");
        return userId.equals(mapUserId);
    }

    /**
     * 将账号转换为json串
     *
     * @param acountList 账号列表
     */
    private String getJsonString(List<AccountKey> acountList) {
        List<String> jsonStringList = new ArrayList<String>();
        if (acountList == null || acountList.isEmpty()) {
            return JSONUtil.toJsonString(jsonStringList);
        }

        for (AccountKey accountKey : acountList) {
            jsonStringList.add(accountKey.toJson());
        }

        String jsonArrayString = JSONUtil.toJsonString(jsonStringList);
        return jsonArrayString;
    }

    // 将已保存的账号移到列表最前面并存储在sp中
    public boolean pollFirst(AccountKey accountKey) {
        // Only reorders the list; the account's stored data is untouched. Returns false when the
        // key is null or not already listed, so it never adds accounts. Example: order [A, B, C]
        // and pollFirst(C) gives [C, A, B].
        if (accountKey == null)
            return false;
        List<AccountKey> accountList = getAccountList();
        if (accountList == null || !accountList.contains(accountKey)) {
            return false;
        }

        // Removing before inserting keeps each key in the list once; contains and remove rely on
        // AccountKey equality.
        accountList.remove(accountKey);
        accountList.add(0, accountKey); // 插在数组最前面（最近登陆）
        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        mEditor.putString(OrderKey, getJsonString(accountList));
        mEditor.apply();

        return true;
    }

    /**
     * Needs a non-empty map with a non-empty "userid" and a non-negative type. The (type, userid)
     * pair forms the key, so saving the same pair again overwrites its data and moves it to the
     * front instead of adding a duplicate.
     */
    public boolean saveAccountInfo(int accountType, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            ZLLog.getInstance().d(TAG + "saveAccountInfo map is error !");
            return false;
        }
        if (accountType < 0) {
            ZLLog.getInstance().d(TAG + "saveAccountTypeInfo accountType is error !");
            return false;
        }

        // 获取userId
        String userId = map.get("userid");
        if (StringUtil.isEmpty(userId)) {
            ZLLog.getInstance().d(TAG + "saveAccountInfo userId error !");
            return false;
        }

        AccountKey accountKey = new AccountKey(accountType, userId);

        // 从手机读取json格式的数据
        List<AccountKey> accountList = getAccountList();
        // Remove then insert at 0. Example: with ten accounts saved and a new one added, the list
        // grows to eleven and the oldest, now at index 10, is evicted below.
        accountList.remove(accountKey);
        accountList.add(0, accountKey);

        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        // One eviction is enough because each save adds at most one key. The evicted account's
        // data key is removed in the same edit, so its data goes with it.
        if (accountList.size() > Max_Count) {
            AccountKey OutKey = accountList.get(Max_Count);
            mEditor.remove(OutKey.getKeyString());
            accountList.remove(OutKey);
        }

        // Data and order list share one editor and one apply, so both are written together,
        // asynchronously.
        mEditor.putString(accountKey.getKeyString(), JSONUtil.toJsonString(map));
        mEditor.putString(OrderKey, getJsonString(accountList));// 保存list以此时间排序
        mEditor.apply();

        return true;
    }

    /**
     * Deletes the account's data and its list entry in one edit. Returns true even when the key
     * was not stored, and false only for a null key.
     */
    public boolean removeAccountType(AccountKey accountKey) {
        if (accountKey == null) {
            ZLLog.getInstance().d(TAG + "removeAccountType accountKey is null !");
            return false;
        }

        // 从手机读取json格式的数据
        List<AccountKey> accountList = getAccountList();
        accountList.remove(accountKey);

        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        mEditor.remove(accountKey.getKeyString());
        mEditor.putString(OrderKey, getJsonString(accountList));
        mEditor.apply();

        return true;
    }

    /**
     * Decodes the order list on every call into a new ArrayList, so callers may modify it. Entries
     * that AccountKey.fromJson returns null for are skipped, and a missing list gives an empty
     * list, never null.
     */
    public List<AccountKey> getAccountList() {
        List<AccountKey> accountList = new ArrayList<AccountKey>();
        String accountListString = mAccountInfo.getString(OrderKey, "");
        if (accountListString.equals("")) {
            ZLLog.getInstance().d(TAG + " getAccountList orderString is empty !");
            return accountList;
        }
        List<String> jsonStringList = JSONUtil.getStringList(accountListString);
        for (String jsonString : jsonStringList) {
            AccountKey accountKey = AccountKey.fromJson(jsonString);
            if (accountKey != null) {
                accountList.add(accountKey);
            }
        }
        return accountList;
    }

    /**
     * Walks the list from most recent and, for the first third-party account whose saved showtype
     * is the Google Play Games code, returns the second "_"-separated part of its showname (e.g.
     * "x_y" gives "y"). Accounts lacking showtype or showname are skipped. No match gives null,
     * and so does any exception caught below, such as a non-numeric showtype or a showname without
     * "_".
     */
    public String getRecentGooglePlayGamesName() {
        try {
            String orderStr = mAccountInfo.getString(OrderKey, "");
            if (orderStr.equals("")) {
                ZLLog.getInstance().d(TAG + " getGooglePlayGamesName orderStr is empty!");
                return null;
            }
            List<String> accountListString = JSONUtil.getStringList(orderStr);
            for (String accountString : accountListString) {
                AccountKey accountKey = AccountKey.fromJson(accountString);
                if (accountKey == null) {
                    ZLLog.getInstance().d(TAG + " getGooglePlayGamesName accountKey is empty!");
                    continue;
                }
                int accountType = accountKey.getAccountType();
                // Bit test, so a type that carries the third-party bit together with other bits
                // also passes.
                if (!AccountType.isThirdAccount(accountType)) {
                    continue;
                }
                Map<String, String> map = getAccountMap(accountKey);
                String showType = map.get("showtype");
                String shownamerecoder = map.get("showname");
                if (showType == null || shownamerecoder == null) {
                    ZLLog.getInstance().d(TAG + " getGooglePlayGamesName showtype is empty or showname is empty!");
                    continue;
                }
                int showtypeInt = Integer.parseInt(showType);
                if (AccountType.isGooglePlayGames(showtypeInt)) {
                    String[] tempStrings = shownamerecoder.split("_");
                    return tempStrings[1];
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getGooglePlayGamesName--", e);
        }
        return null;
    }

    // 取出游客的账号
    public AccountKey getGuestAccount() {
        List<AccountKey> accountList = getAccountList();
        if (accountList == null || accountList.isEmpty()) {
            return null;
        }
        for (AccountKey accountKey : accountList) {
            if (AccountType.isGuestUser(accountKey.getAccountType())) {
                return accountKey;
            }
        }
        return null;
    }

    /**
     * The current account is the head of the order list, i.e. the last one saved or promoted by
     * pollFirst.
     */
    public AccountKey getCurAccount() {
        List<AccountKey> accountList = getAccountList();
        if (accountList == null || accountList.isEmpty()) {
            return null;
        }
        AccountKey topAccount = accountList.get(0);
        return topAccount;
    }

    public boolean isCurGuest() {
        AccountKey topAccount = getCurAccount();
        if (topAccount == null) {
            return false;
        }
        return AccountType.isGuestUser(topAccount.getAccountType());
    }

    /**
     * 从sp中移除游客帐号
     */
    public void removeGuest() {
        // When no guest is saved, getGuestAccount gives null and removeAccountType just logs and
        // returns false, so nothing changes.
        removeAccountType(getGuestAccount());
    }

    /**
     * Uses the argument when it is non-empty, otherwise the current account's saved map. Returns a
     * JSON object whose "accountinfo" holds the listed fields and whose "accountype" holds
     * "usertype". Returns the empty string when there is no data or building the JSON throws.
     */
    public String getAccountInfoStr(Map<String, String> accountInfo) {
        Map<String, String> map;
        if (accountInfo != null && !accountInfo.isEmpty()) {
            map = accountInfo;
        } else {
            AccountKey accountKey = getCurAccount();
            map = getAccountMap(accountKey);
        }
        if (map == null || map.isEmpty()) {
            ZLLog.getInstance().d(TAG + "getSession platform is null !");
            return "";
        }
        try {
            // Only the keys below are copied, each through StringUtil.formatString; any other
            // saved field is left out.
            Map<String, String> sendMap = new HashMap<String, String>();
            // 唯一id
            if (map.containsKey("uni_userid")) {
                sendMap.put("uni_userid", StringUtil.formatString(map.get("uni_userid")));
            }
            // 帐号id
            if (map.containsKey("userid"))
                sendMap.put("userid", StringUtil.formatString(map.get("userid")));
            // 帐号类型
            if (map.containsKey("usertype"))
                sendMap.put("usertype", StringUtil.formatString(map.get("usertype")));
            // 存储token
            if (map.containsKey("token"))
                sendMap.put("token", StringUtil.formatString(map.get("token")));
            // 设备ID
            if (map.containsKey("deviceId"))
                sendMap.put("deviceId", StringUtil.formatString(map.get("deviceId")));
            // 用户名
            if (map.containsKey("username"))
                sendMap.put("username", StringUtil.formatString(map.get("username")));
            // 游戏昵称
            if (map.containsKey("nickname"))
                sendMap.put("nickname", StringUtil.formatString(map.get("nickname")));
            // 显示类型
            if (map.containsKey("showtype"))
                sendMap.put("showtype", StringUtil.formatString(map.get("showtype")));
            // 显示的用户名
            if (map.containsKey("showname"))
                sendMap.put("showname", StringUtil.formatString(map.get("showname")));
            // 绑定的手机号
            if (map.containsKey("cellphone"))
                sendMap.put("cellphone", StringUtil.formatString(map.get("cellphone")));
            // 上次登录时间
            if (map.containsKey("last_logintime"))
                sendMap.put("last_logintime", StringUtil.formatString(map.get("last_logintime")));
            // 用户数据
            if (map.containsKey("userData"))
                sendMap.put("userData", StringUtil.formatString(map.get("userData")));

            Map<String, String> accountMap = new HashMap<String, String>();
            // The inner map is serialized first, so "accountinfo" is a JSON string inside the
            // outer object rather than a nested object.
            accountMap.put("accountinfo", JSONUtil.toJsonString(sendMap));
            // Read from the original map without formatString.
            accountMap.put("accountype", map.get("usertype"));
            String jsonString = JSONUtil.toJsonString(accountMap);
            return jsonString;
        } catch (Exception e) {
            Log.e("", "", e);
            ZLLog.getInstance().d(TAG + "getAccountInfoStr get account info data error!");
            return "";
        }
    }

    /**
     * Reads the saved "username" field; a null key gives the empty string.
     */
    public String getNickname(AccountKey accountKey) {
        if (accountKey == null) {
            return "";
        }
        Map<String, String> map = getAccountMap(accountKey);
        String userName = StringUtil.formatString(map.get("username"));
        return userName;
    }

    /**
     * Prefers "showname" and falls back to "username" when the formatted showname is the empty
     * string.
     */
    public String getShowName(AccountKey accountKey) {
        if (accountKey == null) {
            return "";
        }
        Map<String, String> map = getAccountMap(accountKey);
        String showName = StringUtil.formatString(map.get("showname"));
        if (showName.equals("")) {
            showName = StringUtil.formatString(map.get("username"));
        }
        return showName;
    }

    /**
     * Returns 0 for a null key, a blank showtype, or one that fails to parse; the
     * NumberFormatException is logged, not rethrown.
     */
    public int getShowType(AccountKey accountKey) {
        if (accountKey == null) {
            return 0;
        }
        Map<String, String> map = getAccountMap(accountKey);
        String showTypeStr = StringUtil.formatString(map.get("showtype"));
        if (showTypeStr.isEmpty()) {
            return 0;
        }
        int showType = 0;
        try {
            showType = Integer.parseInt(showTypeStr);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return showType;
    }

    public String getBaseName(AccountKey accountKey) {
        if (accountKey == null) {
            return "";
        }
        Map<String, String> map = getAccountMap(accountKey);
        // Reads the saved "realname" field.
        String baseName = StringUtil.formatString(map.get("realname"));

        return baseName;
    }

    public String getSaveToken(AccountKey accountKey) {
        if (accountKey == null) {
            return "";
        }
        Map<String, String> map = getAccountMap(accountKey);
        String saveToken = StringUtil.formatString(map.get("token"));

        return saveToken;
    }

    /**
     * Same guest lookup as getGuestAccount (first guest-flagged account in order), but returns its
     * formatted token, or the empty string when no guest exists.
     */
    public String getGuestToken() {
        String guestToken = "";
        List<AccountKey> accountKeys = getAccountList();
        for (AccountKey accountKey : accountKeys) {
            if (AccountType.isGuestUser(accountKey.getAccountType())) {
                Map<String, String> map = getAccountMap(accountKey);
                guestToken = StringUtil.formatString(map.get("token"));
                break;
            }
        }
        return guestToken;
    }

    /**
     * Returns the raw value, unlike getSaveToken: it is null when nothing is saved for the key or
     * the map has no "token", since getAccountMap returns an empty HashMap in those cases.
     */
    public String getToken(AccountKey accountKey) {
        Map<String, String> map = getAccountMap(accountKey);
        String token = map.get("token");
        return token;
    }

    public String getSaveSignature() {
        String signatureStr = mAccountInfo.getString(SaveSignatureKey, "");
        if (signatureStr.equals("")) {
            ZLLog.getInstance().d(TAG + "saveSignature is empty !");
            return "";
        }
        return signatureStr;
    }

    /**
     * The stored value is an absolute expiry in epoch seconds, written by SaveSignLife. It is
     * returned while that time has not passed, and the empty string after. Example: stored 8600
     * and now 8601 s gives "".
     */
    public String getSaveSignLife() {
        String signlifeStr = mAccountInfo.getString(SaveSignLifeKey, "");
        if (signlifeStr.equals("")) {
            ZLLog.getInstance().d(TAG + "saveLife is empty !");
            return "";
        }
        // Milliseconds divided by 1000 gives seconds, the unit SaveSignLife stores.
        long timeLong = new Date(System.currentTimeMillis()).getTime();
        long timestampInt = timeLong / 1000;
        if (Integer.parseInt(signlifeStr) < timestampInt) {
            ZLLog.getInstance().d(TAG + "timeout request for new signature!");
            return "";
        }
        return signlifeStr;
    }

    public void SaveSignature(String Signature) {
        if (Signature == null || Signature.equals("")) {
            ZLLog.getInstance().d(TAG + " signature is empty !");
        }
        // Remove followed by put in the same editor leaves only the new value; apply writes it
        // asynchronously.
        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        mEditor.remove(SaveSignatureKey);
        mEditor.putString(SaveSignatureKey, Signature);
        mEditor.apply();
    }

    public void SaveSignLife(String SignLife) {
        if (SignLife == null || SignLife.equals("")) {
            ZLLog.getInstance().d(TAG + " signature is empty !");
        }
        // Turns a lifetime in seconds into an absolute expiry: current epoch seconds plus the
        // parsed value. Example: now 5000 s and "3600" stores "8600".
        long timeLong = new Date(System.currentTimeMillis()).getTime();
        long timestampInt = timeLong / 1000 + Integer.parseInt(SignLife);
        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        mEditor.remove(SaveSignLifeKey);
        mEditor.putString(SaveSignLifeKey, String.valueOf(timestampInt));
        mEditor.apply();
    }

    /**
     * Reads any key from the same preferences the accounts use; a blank key and a missing or empty
     * value both give the empty string.
     */
    public String getLocalSaveInfo(String localKey) {
        if (localKey == null || localKey.equals("")) {
            ZLLog.getInstance().d(TAG + " saveKey is empty !");
            return "";
        }
        String saveInfoStr = mAccountInfo.getString(localKey, "");
        if (saveInfoStr.equals("")) {
            ZLLog.getInstance().d(TAG + " saveInfo is empty !");
            return "";
        }
        return saveInfoStr;
    }

    /**
     * Blank keys and blank values are rejected with false, so this method cannot store an empty
     * string.
     */
    public Boolean saveLocalInfo(String saveKey, String saveStr) {
        if (saveKey == null || saveKey.equals("") || saveStr == null || saveStr.equals("")) {
            ZLLog.getInstance().d(TAG + " saveinfo is empty !");
            return false;
        }
        SharedPreferences.Editor mEditor = mAccountInfo.edit();
        mEditor.remove(saveKey);
        mEditor.putString(saveKey, saveStr);
        mEditor.apply();
        return true;
    }
}

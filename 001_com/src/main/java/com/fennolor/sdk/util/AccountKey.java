/*
 * Immutable identity of an account, made of an int account type and a user id string. It
 * round-trips through a two-field JSON object in which both values are written as strings. equals
 * and hashCode cover both fields, so instances can serve as map keys, and getKeyString flattens
 * the key to "type@userid".
 */
package com.fennolor.sdk.util;

import com.fennolor.log.ZLLog;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public final class AccountKey implements Serializable {
    private static final String TAG = AccountKey.class.getSimpleName();

    private static final String userIdTag = "userid";

    private static final String accountTypeTag = "accountType";

    /**
     * May be null when built through the constructor; fromJson never yields a null userId.
     */
    private final String userId;
    private final int accountType;

    public AccountKey(final int accountType, final String userIdParam) {
        this.userId = userIdParam;
        this.accountType = accountType;
    }

    /**
     * Returns null for empty input, a missing userid, or an accountType that fails the numeric
     * check, so callers must handle null. For example, {"userid":"42","accountType":"3"} gives
     * type 3 and id "42".
     */
    public static AccountKey fromJson(final String jsonStr) {
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }

        Map<String, String> hashtable = JSONUtil.getStringMap(jsonStr);

        String tmpUserId = hashtable.get(userIdTag);
        String accountTypeStr = hashtable.get(accountTypeTag);

        if (tmpUserId == null || !StringUtil.isNumberic(accountTypeStr)) {
            ZLLog.getInstance().d(TAG + " fromJson Exception " + jsonStr);
            return null;
        }

        return new AccountKey(Integer.valueOf(accountTypeStr), tmpUserId);
    }

    public int getAccountType() {
        return accountType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * For example, type 3 with user "42" gives "3@42"; a null userId prints as "null".
     */
    public String getKeyString() {
        return accountType + "@" + userId;
    }

    /**
     * accountType is written as a string, which fromJson reads back through its numeric check.
     * Returns null if building the JSON throws.
     */
    public String toJson() {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(userIdTag, StringUtil.formatString(userId));
            jsonObject.put(accountTypeTag, String.valueOf(accountType));

            jsonStr = jsonObject.toString();
        } catch (Exception ex) {
            ZLLog.getInstance().d(TAG + " toJson " + ex.getMessage());
        }
        return jsonStr;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AccountKey key = (AccountKey) obj;

        // Two null userIds count as equal; a null and a non-null one do not.
        if ((userId == null && key.userId != null)
                || (userId != null && !userId.equals(key.userId))) {
            return false;
        }

        if (accountType != key.accountType) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal keys hash equally. For example, type 3 and "42"
        // give 3*31 + 1662 = 1755.
        int result = accountType;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AccountKey[accountType=" + accountType + ", userid='" + userId + "']";
    }
}

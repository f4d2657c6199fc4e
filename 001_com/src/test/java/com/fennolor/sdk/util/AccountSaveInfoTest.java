/*
 * Exercises AccountSaveInfo over the activity's private SharedPreferences named FennoLorSDK.TAG,
 * and exercises ErrorConstant.GetErrorDesc. setUp builds an activity, points FennoLorSDK.mContext
 * at it and wraps its preferences in the store. The save helper stores a map holding userid and
 * token and returns the AccountKey that the getters are compared against. The tests cover the
 * ten-account cap and its ordering, switching, removal and the error-text lookup.
 */
package com.fennolor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.plugin.FennoLorSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The saved accounts of the switch-account screen, and the text shown for a server error code. */
@RunWith(RobolectricTestRunner.class)
public class AccountSaveInfoTest {
    private Activity activity;
    private AccountSaveInfo accounts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the store is built and before any lookup runs, so code reading the SDK's
        // static context sees this activity.
        FennoLorSDK.mContext = activity;
        accounts = new AccountSaveInfo(activity.getSharedPreferences(FennoLorSDK.TAG, Context.MODE_PRIVATE));
    }

    /**
     * Asserts that the save succeeds; the returned key is compared with the store's own keys, so
     * AccountKey equality rests on type and user id.
     */
    private AccountKey save(int type, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("token", "token-" + userId);
        assertTrue(accounts.saveAccountInfo(type, map));
        return new AccountKey(type, userId);
    }

    @Test
    public void keepsTheLastTenAccountsNewestFirst() {
        AccountKey guest = save(AccountType.guestType, "g0");
        for (int i = 1; i <= 10; i++) {
            save(AccountType.commonType, "u" + i);
        }
        // Eleven saves of distinct accounts exceed the cap of ten, so the oldest one, the guest,
        // is dropped. Saving u5 again moves it to the front as current instead of adding a
        // duplicate, so the size stays 10.
        AccountKey again = save(AccountType.commonType, "u5");

        assertEquals(10, accounts.getAccountList().size());
        assertEquals(again, accounts.getCurAccount());
        assertEquals("token-u5", accounts.getAccountMap(again).get("token"));
        assertFalse(accounts.getAccountList().contains(guest));
        assertTrue(accounts.getAccountMap(guest).isEmpty());
        // A map without a userid is refused with false.
        assertFalse(accounts.saveAccountInfo(AccountType.commonType, new HashMap<>()));
    }

    @Test
    public void switchesToAnOlderAccountAndRemovesAccounts() {
        AccountKey guest = save(AccountType.guestType, "g1");
        AccountKey user = save(AccountType.commonType, "u1");
        assertFalse(accounts.isCurGuest());

        // pollFirst brings an already saved account to the front and makes it current; a key never
        // saved returns false.
        assertTrue(accounts.pollFirst(guest));
        assertEquals(guest, accounts.getCurAccount());
        assertTrue(accounts.isCurGuest());
        assertFalse(accounts.pollFirst(new AccountKey(AccountType.commonType, "nobody")));

        // The guest is current here, so removing it leaves the next account, user, as current.
        accounts.removeGuest();
        assertNull(accounts.getGuestAccount());
        assertEquals(user, accounts.getCurAccount());
        // Removing the last account leaves no current account and clears its stored map.
        assertTrue(accounts.removeAccountType(user));
        assertNull(accounts.getCurAccount());
        assertTrue(accounts.getAccountMap(user).isEmpty());
    }

    @Test
    public void errorTextOfAServerCodeComesFromItsStringElseTheDefault() {
        // Resolved by name at runtime; server code 10003 maps to the password_error string.
        int id = activity.getResources().getIdentifier("password_error", "string", activity.getPackageName());
        assertEquals(activity.getString(id), ErrorConstant.GetErrorDesc("10003", "default"));
        assertFalse(ErrorConstant.GetErrorDesc("10003", "default").isEmpty());
        // An unknown code falls back to the given default, and a null default comes back as an
        // empty string.
        assertEquals("default", ErrorConstant.GetErrorDesc("99999", "default"));
        assertEquals("", ErrorConstant.GetErrorDesc("99999", null));
    }
}

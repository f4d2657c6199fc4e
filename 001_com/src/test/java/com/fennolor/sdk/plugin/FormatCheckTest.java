/*
 * Checks FormatCheck's username, password, email and captcha rules against boundary lengths and
 * malformed inputs. Each test builds a Robolectric Activity, passes it to the password check as
 * its context, and also stores it in FennoLorSDK.mContext. After each test the main looper is
 * drained, so work the checks posted to it runs before the next test starts.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input rules of the register, sign-in and password screens. */
@RunWith(RobolectricTestRunner.class)
public class FormatCheckTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The field is static and shared by every test, so each setUp replaces it with the new
        // activity and no test sees an earlier test's activity.
        FennoLorSDK.mContext = activity;
    }

    @After
    public void showToasts() {
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void usernameStartsWithALowercaseLetterAndHas3To16Characters() {
        assertTrue(FormatCheck.checkUsername("abc"));
        // This is the upper bound: 16 characters pass, and the 17-character string below fails.
        assertTrue(FormatCheck.checkUsername("a234567890123456"));
        assertFalse(FormatCheck.checkUsername(""));
        assertFalse(FormatCheck.checkUsername("Abc"));
        // Two characters is one under the minimum of three.
        assertFalse(FormatCheck.checkUsername("ab"));
        assertFalse(FormatCheck.checkUsername("a2345678901234567"));
    }

    @Test
    public void passwordIsRepeatedAnd6To18LettersAndDigitsOfBothKinds() {
        assertTrue(FormatCheck.checkPassword("abc123", "abc123", activity, false));
        // The same valid pair fails with a null context, so a passing password also needs a
        // context.
        assertFalse(FormatCheck.checkPassword("abc123", "abc123", null, false));
        assertFalse(FormatCheck.checkPassword("", "", activity, false));
        assertFalse(FormatCheck.checkPassword("abc123", "abc124", activity, false));
        // Four characters fail the 6-character minimum even with the last argument true. The
        // 19-character pair below fails the maximum of 18.
        assertFalse(FormatCheck.checkPassword("ab12", "ab12", activity, true));
        assertFalse(FormatCheck.checkPassword("abc1234567890123456", "abc1234567890123456", activity, false));
        // Letters only and digits only both fail, so a password needs at least one of each. The
        // '!' case shows that other symbols are refused even at a valid length.
        assertFalse(FormatCheck.checkPassword("abcdefg", "abcdefg", activity, false));
        assertFalse(FormatCheck.checkPassword("1234567", "1234567", activity, false));
        assertFalse(FormatCheck.checkPassword("abc12!", "abc12!", activity, false));
    }

    @Test
    public void emailNeedsALocalPartAndADottedDomain() {
        assertTrue(FormatCheck.checkEmailAddress("a.b-c@x-y.example.com"));
        assertFalse(FormatCheck.checkEmailAddress(null));
        assertFalse(FormatCheck.checkEmailAddress("a@localhost"));
        // Consecutive dots in the local part fail, as a domain with no dot does.
        assertFalse(FormatCheck.checkEmailAddress("a..b@x.com"));
    }

    @Test
    public void captchaIsSixLettersOrDigits() {
        assertTrue(FormatCheck.checkCaptchaAddress("aZ3k9Q"));
        assertFalse(FormatCheck.checkCaptchaAddress(""));
        assertFalse(FormatCheck.checkCaptchaAddress("aZ3k9"));
        // Five and seven characters fail on either side of the exact length of six. The '!' case
        // fails on the kind of character, not on length.
        assertFalse(FormatCheck.checkCaptchaAddress("aZ3k9Q1"));
        assertFalse(FormatCheck.checkCaptchaAddress("aZ3k9!"));
    }
}

/*
 * Checks that ZLSDKActivity.finishAll finishes every account screen still alive when it runs. Two
 * screens stay created, and a third is created and then destroyed before the call.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZLSDKActivityTest {
    @Test
    public void finishAllFinishesEveryLiveAccountScreen() {
        ZLSDKActivity first = Robolectric.buildActivity(ZLSDKActivity.class).create().get();
        ZLSDKActivity second = Robolectric.buildActivity(ZLSDKActivity.class).create().get();
        ActivityController<ZLSDKActivity> gone = Robolectric.buildActivity(ZLSDKActivity.class).create().destroy();

        ZLSDKActivity.finishAll();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // A screen destroyed before the call is not finishing afterwards, so finishAll must skip
        // screens that are already gone.
        assertFalse(gone.get().isFinishing());
    }
}

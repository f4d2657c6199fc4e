/*
 * Checks that the device id stays the same when its in-memory values are cleared, and that an id
 * set as the server's replaces it.
 */
package com.fennolor.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ZLDeviceIdUtilTest {
    /** What a new process of the same install starts with: nothing in memory. */
    private static void newProcess() throws Exception {
        // Clears the private static cacheDeviceId by reflection; the server-given id is cleared
        // below through its setter.
        Field cache = ZLDeviceIdUtil.class.getDeclaredField("cacheDeviceId");
        cache.setAccessible(true);
        cache.set(null, null);
        ZLDeviceIdUtil.setExistsAIDDeviceId(null);
    }

    @Test
    public void oneDeviceIdPerInstallUntilTheServerGivesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        newProcess();
        String id = ZLDeviceIdUtil.getDeviceId(context);
        assertFalse(id.isEmpty());
        newProcess();
        // The id survives clearing both fields, so it is read back from somewhere other than them.
        assertEquals(id, ZLDeviceIdUtil.getDeviceId(context));

        ZLDeviceIdUtil.setExistsAIDDeviceId("server-id");
        assertEquals("server-id", ZLDeviceIdUtil.getDeviceId(context));
    }
}

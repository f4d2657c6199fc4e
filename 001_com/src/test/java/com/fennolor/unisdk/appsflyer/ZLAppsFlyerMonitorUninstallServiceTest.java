/*
 * Checks how the Firebase messaging service routes messages. It sends an uninstall-tracking ping,
 * a notification and a new token, then checks what reaches the game listeners and AppsFlyer. Both
 * listeners share one list, so the order of what was heard is checked too.
 */
package com.fennolor.unisdk.appsflyer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.fennolor.sharesdk.utils.services.FennolorFirebase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZLAppsFlyerMonitorUninstallServiceTest {

    @Test
    public void uninstallPingsAreDroppedAndTokensReachAppsFlyerAndTheGame() {
        // A single list for both listeners, so its order shows the sequence of deliveries.
        List<Object> heard = new ArrayList<>();
        FennolorFirebase.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        FennolorFirebase.setFirebaseNotificationListener(heard::add);
        FennolorFirebase.setFirebaseTokenRefreshListener(heard::add);
        ZLAppsFlyerMonitorUninstallService service = Robolectric.buildService(ZLAppsFlyerMonitorUninstallService.class).create().get();

        // A data message whose only key is af-uinstall-tracking. A total of two heard items shows
        // that it reached neither listener.
        service.onMessageReceived(new RemoteMessage(null, "1", Collections.singletonMap("af-uinstall-tracking", "true"), null));
        service.onMessageReceived(new RemoteMessage(null, "2", Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("Raid", "starts now")));
        service.onNewToken("token-1");

        assertEquals(2, heard.size());
        // The notification reaches the game as a map, with its text under "Body".
        assertEquals("starts now", ((Map<?, ?>) heard.get(0)).get("Body"));
        assertEquals("token-1", heard.get(1));
        // The same token is also handed to AppsFlyer for uninstall tracking.
        assertEquals("token-1", AppsFlyerLib.getInstance().uninstallToken);
    }
}

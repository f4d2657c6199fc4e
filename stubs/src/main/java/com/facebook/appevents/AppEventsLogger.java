// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): app events go nowhere here.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application, String applicationId) {
    }
}

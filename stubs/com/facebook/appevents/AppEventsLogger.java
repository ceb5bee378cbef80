// Stand-in for the Facebook SDK's app events logger (com.facebook.appevents.AppEventsLogger), which
// is not served: activateApp only checks the SDK was initialised and logs; nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook sdk must be initialized before calling activateApp");
        }
        Log.d(TAG, "activateApp " + application.getPackageName());
    }
}

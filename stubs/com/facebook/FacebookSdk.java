/*
 * Stand-in for the Facebook SDK (a sign-in and analytics service, not rebuilt): it only logs what
 * it is given.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
    }

    public static void setApplicationId(String applicationId) {
        Log.i("FacebookSdk", "applicationId=" + applicationId);
    }
}

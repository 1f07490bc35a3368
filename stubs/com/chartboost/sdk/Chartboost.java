/*
 * Stand-in for the Chartboost ad SDK (an ad service, not rebuilt): it only logs what it is given
 * and shows no ad.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Chartboost instance = new Chartboost();

    public static Chartboost sharedChartboost() {
        return instance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        Log.i(TAG, "onCreate appId=" + appId);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void startSession() {
        Log.i(TAG, "startSession");
    }

    public void showInterstitial() {
        Log.i(TAG, "showInterstitial");
    }
}

/*
 * Stand-in for the Bugly crash-report SDK (a crash-report service, not rebuilt): it only logs what
 * it is given; crash reports go through the game's own CrashHandler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            Log.i(TAG, "channel=" + channel);
        }

        public void setAppVersion(String version) {
            Log.i(TAG, "version=" + version);
        }

        public void setAppReportDelay(long delay) {
            Log.i(TAG, "reportDelay=" + delay);
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "userId=" + userId);
    }
}

/*
 * Eagerly created singleton that stores the game activity in init and hands it out through
 * getActivity, which returns null until init has run.
 */
package com.veldavia.common.platform;

import android.app.Activity;

import com.valsalix.gcldth.util.DeviceUtil;
import com.veldavia.gcld.channel.ChannelManager;

/**
 * Keeps the game's activity for the platform helpers (Device) and starts the crash reporting.
 */
public class PlatformManager {
    private static final PlatformManager instance = new PlatformManager();
    private Activity activity;

    public static PlatformManager getInstance() {
        return instance;
    }

    public void init(Activity _activity) {
        activity = _activity;
        // Crash reporting starts with the channel id and the app version that DeviceUtil reads for
        // this activity.
        CrashReportBugly.initSDK(_activity, _activity.getApplicationContext(),
                ChannelManager.getInstance().getChannelId(), DeviceUtil.getVersion(_activity));
    }

    public Activity getActivity() {
        return activity;
    }
}

/*
 * initSDK builds a Bugly reporting strategy carrying the given channel and version and starts
 * crash reporting on the application context. setUserId attaches a user id to later reports.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportBugly {
    public static void initSDK(Activity context, Context appContext, String channel, String version) {
        String appid = "YOUR_BUGLY_APP_ID";
        // Debug mode is fixed on for every call.
        boolean isDebug = true;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setAppChannel(channel); //设置渠道
        strategy.setAppVersion(version);      //App的版本
        strategy.setAppReportDelay(5000);  //设置SDK处理延时，毫秒

        CrashReport.initCrashReport(appContext, appid, isDebug, strategy); //自定义策略生效一定要在 初始化sdk时候
        Log.e("bugly", "bugly argc is " + channel + "," + version);
    }

    public static void setUserId(String userId){
        CrashReport.setUserId(userId);
    }
}

/*
 * Gathers identifiers for the device and the app: the telephony device id, the Android id, the
 * Wi-Fi MAC address, the app version name and channel values from manifest meta-data. The two id
 * getters read the system value first and fall back to a copy cached in the ACCOUNT_PREFERENCES
 * SharedPreferences file, refreshing that copy whenever the system returns a value. Every method
 * except getLocalMacAddress catches all exceptions and returns a default instead.
 */
package com.valsalix.gcldth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DeviceUtil {
	
    public static String getDeviceId(Context context) {
    	String imei = null;
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences cachePreferences =context.getSharedPreferences(ConstantUtil.ACCOUNT_PREFERENCES, 0);
		try {
			String imeiCacheString = cachePreferences.getString("imeiCached", "");
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
	        // getDeviceId is called through reflection; a missing method or a denied permission
	        // surfaces as an exception and makes the result empty.
	        Method getdeviceid=tm.getClass().getMethod("getDeviceId"); 
	        imei=(String)getdeviceid.invoke(tm);
	        // A null id falls back to the last cached id, or to the empty string if none was ever
	        // cached.
	        if(imei == null){
	        	imei = imeiCacheString;
	        }else{
	        	SharedPreferences.Editor cacheEditor = cachePreferences.edit();
				cacheEditor.putString("imeiCached", imei);
				// apply writes asynchronously and exists from API level 9; older devices use the
				// blocking commit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					cacheEditor.apply(); 
				else
					cacheEditor.commit();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the cached id is not used, so the result is empty even if an id was
			// cached earlier.
			imei = "";
		}
        return imei;
    }

	public static String getVersion(Context context) {
		String version = null;
		try {
			PackageManager pkManager = context.getPackageManager();
			PackageInfo packInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
			// versionName can itself be null; only an exception gives the empty string.
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	public static int getChannelID(Context context){
		int channelID = -1;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    // Bundle.getInt returns 0 when meta-data exists but lacks channelID; -1 comes only
		    // from an exception, such as a null metaData bundle.
		    channelID=applicationInfo.metaData.getInt("channelID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelID;
	}

	public static void setMetaData(String key,String value,Context context){
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Puts the value into the meta-data bundle of the ApplicationInfo fetched in this
			// call; a null bundle throws and is only logged.
			applicationInfo.metaData.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAdvChannel(Context context){
		String advChannel = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null when advChannel is absent, so callers can get null as well as
			// the empty default.
			advChannel=applicationInfo.metaData.getString("advChannel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advChannel;
	}
	
    public static String getLocalMacAddress(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Nothing in this method catches exceptions, and a null MAC address is joined as the text
        // null.
        String macAddress = info.getMacAddress();
    	String androidID = getAndroidID(context);
        // Example: MAC m and Android id a give m#a.
        return macAddress+"#"+androidID;
    }
    
    public static String getAndroidID(Context context){
    	String androidid = "";
		SharedPreferences cachePreferences =context.getSharedPreferences(ConstantUtil.ACCOUNT_PREFERENCES, 0);
    	try {
    		String androidIDCache = cachePreferences.getString("androidIdCached", "");
    		// Same pattern as getDeviceId: a system value refreshes the androidIdCached entry, a
    		// null one falls back to it, and an exception gives the empty string.
    		androidid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    		if(androidid == null){
    			androidid = androidIDCache;
    		}else{
    			SharedPreferences.Editor cacheEditor = cachePreferences.edit();
				cacheEditor.putString("androidIdCached", androidid);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					cacheEditor.apply();
				else
					cacheEditor.commit();
    		}
		} catch (Exception e) {
			e.printStackTrace();
			androidid = "";
		}
    	return androidid;
    }

    
}

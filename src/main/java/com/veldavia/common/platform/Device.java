/*
 * Derives device identifiers and reports the Android release string. getUDID hashes the first
 * usable value among ANDROID_ID, the telephony device id and the Wi-Fi MAC address into a
 * name-based UUID. getASTID mixes hash codes of the device id, SIM serial and ANDROID_ID into a
 * UUID. Each result is cached in a static field once set, and every identifier method reads from
 * PlatformManager's current activity, so that activity must exist before the first call.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class Device {
    /**
     * Shared by both getUDID overloads, so whichever runs first fixes the value. It stays null,
     * and the next call recomputes it, when the chosen source throws.
     */
    private static  String uuid;
    /**
     * Cache for getASTID, set on its first call that completes.
     */
    private static  String astid;





    /**
     * Returns the cached value when present. Otherwise the first source that is present wins, and
     * its UTF-8 bytes are hashed into a version-3 UUID, so the same source value always gives the
     * same id. The telephony lookups run outside the try, so an exception from them reaches the
     * caller.
     */
    public static  String  getUDID(String vId) {
        Log.e("GCLD", "======= UDID ========");
        if (uuid == null) {
            synchronized (Device.class) {
                TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                final String tmDevice, androidId;
                tmDevice = tm.getDeviceId();

                androidId = android.provider.Settings.Secure.getString(PlatformManager.getInstance().getActivity().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                try {
                    // 9774d56d682e549c is a known shared ANDROID_ID, so it is not used as an identifier
                    if ((androidId != null) && (!"9774d56d682e549c".equals(androidId))) {
                        Log.e("GCLD", "use android id");
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else if (tmDevice != null) {
                        Log.e("GCLD", "use device id");
                        uuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8")).toString();
                    } else {
                        Log.e("GCLD", "use mac address");
                        WifiManager wifi = (WifiManager) PlatformManager.getInstance().getActivity().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifi.getConnectionInfo();
                        // A null connection info or MAC address throws inside the try and is
                        // swallowed, leaving uuid null.
                        uuid = UUID.nameUUIDFromBytes(info.getMacAddress().getBytes("utf8")).toString();
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (Exception e) {

                }
            }
        }

        return uuid;
    }

    /**
     * Same source order as the other overload, but ANDROID_ID and Wi-Fi come from the given
     * activity, and every lookup sits inside the try, so any failure returns null instead of
     * throwing. The telephony service still comes from PlatformManager's activity.
     */
    public static  String  getUDID(Activity context, String vId) {
        Log.e("GCLD", "======= UDID ========");
        if (uuid == null) {
            synchronized (Device.class) {
                final String tmDevice, androidId;

                try {
                    TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    tmDevice = tm.getDeviceId();

                    androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    if ((androidId != null) && (!"9774d56d682e549c".equals(androidId))) {
                        Log.e("GCLD", "use android id");
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else if (tmDevice != null) {
                        Log.e("GCLD", "use device id");
                        uuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8")).toString();
                    } else {
                        Log.e("GCLD", "use mac address");
                        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifi.getConnectionInfo();
                        uuid = UUID.nameUUIDFromBytes(info.getMacAddress().getBytes("utf8")).toString();
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (Exception e) {

                }
            }
        }

        return uuid;
    }

    public static  String  getASTID(String vId) {
        Log.e("GCLD", "======= ASTID ========");
        if (astid == null) {
            synchronized (Device.class) {
                TelephonyManager tm = (TelephonyManager) PlatformManager.getInstance().getActivity().getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                final String tmDevice, androidId;
                String tmSerial;
                // Concatenating with "" turns a null source into the text "null", so a missing
                // device id, SIM serial or ANDROID_ID still hashes to a fixed value instead of
                // throwing.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = "" + android.provider.Settings.Secure.getString(PlatformManager.getInstance().getActivity().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                // The ANDROID_ID hash, widened from int, fills the high 64 bits. The low 64 bits
                // take the device id hash shifted into the upper half, ORed with the SIM serial
                // hash widened to long. Unlike getUDID, this result is not a name-based UUID.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                astid = deviceUuid.toString();
            }
        }

        return astid;
    }

    /**
     * Maps Build.VERSION.SDK_INT to its Android release number. Levels that share a release give
     * the same string, such as 5 and 6, 9 and 10, 14 and 15, and 19 and 20. For example, level 23
     * returns "6.0". Any level outside 1 to 26 returns "unkown".
     */
    public static String getSystemVersion(){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Log.e("aaa", String.format("%d", currentapiVersion));
        String currentVersion;
        switch (currentapiVersion) {
            case 1:  currentVersion="1.0";
                break;
            case 2:  currentVersion="1.1";
                break;
            case 3:  currentVersion="1.5";
                break;
            case 4:  currentVersion="1.6";
                break;
            case 5:  currentVersion="2.0";
                break;
            case 6:  currentVersion="2.0";
                break;
            case 7:  currentVersion="2.1";
                break;
            case 8:  currentVersion="2.2";
                break;
            case 9:  currentVersion="2.3";
                break;
            case 10:  currentVersion="2.3";
                break;
            case 11:  currentVersion="3.0";
                break;
            case 12:  currentVersion="3.1";
                break;
            case 13:  currentVersion="3.2";
                break;
            case 14:  currentVersion="4.0";
                break;
            case 15:  currentVersion="4.0";
                break;
            case 16:  currentVersion="4.1";
                break;
            case 17:  currentVersion="4.2";
                break;
            case 18:  currentVersion="4.3";
                break;
            case 19:  currentVersion="4.4";
                break;
            case 20:  currentVersion="4.4";
                break;
            case 21:  currentVersion="5.0";
                break;
            case 22:  currentVersion="5.1";
                break;
            case 23:  currentVersion="6.0";
                break;
            case 24:  currentVersion="7.0";
                break;
            case 25:  currentVersion="7.1";
                break;
            case 26:  currentVersion="8.0";
                break;
            default:currentVersion = "unkown";
                break;
        }
        try
        {
            // Only "unkown" fails to parse, so the warning is logged for levels that the switch
            // does not name; the value is still returned.
            float version = Float.valueOf(currentVersion);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "You may eed to add further version above!");
        }
        return currentVersion;
    }
}

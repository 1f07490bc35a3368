package com.valsalix.gcldth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

	/**
	 * Whether there is an active, connected network.
	 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Third-party card payments are shown only for a Thai SIM: its operator starts with the Thai
	 * mobile country code.
	 */
	public static boolean isShowThirdPay(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		// A null operator counts as not Thai.
		return operator != null && operator.startsWith(ConstantUtil.COUNTRY_MOBILE_OPERATORS);
	}
}

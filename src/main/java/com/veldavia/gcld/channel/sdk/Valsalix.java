/*
 * Adapts the channel contract to the ValsalixAPI singleton: login, guest login and purchase are
 * forwarded to it, while init, destroy and logout do nothing.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valsalix.gcldth.api.ValsalixAPI;
import com.veldavia.common.IChannelSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道封装SDK
 * 
 * 
 */
public class Valsalix implements IChannelSdk {

	public String TAG = "Valsalix";

	@Override
	public void initSDK(Activity _activity, Context _context) {
	}

	@Override
	public void destorySdk() {
	}

	@Override
	public void userLogin() {
		// 渠道的登录
		ValsalixAPI.getInstance().showLoginView();
	}

	@Override
	public void userLogout() {
	}

	@Override
	public void guestLogin() {
		ValsalixAPI.getInstance().autoLogin();
	}

	@Override
	public void pay(String uid, String playerId, String playerName, String serverId, String args) {
		Log.e(TAG, "aaaaa " + uid);
		Log.e(TAG, "bbbbb " + playerId);
		Log.e(TAG, "ccccc " + playerName);
		Log.e(TAG, "ddddd " + serverId);
		Log.e(TAG, "eeeee " + args);

		try {
			// args must be JSON with an orderId string; if it is malformed or lacks that key, the
			// JSONException is printed and no buy page opens.
			JSONObject jsonObject = new JSONObject(args);
			String zoneId = serverId;
			String orderID = jsonObject.getString("orderId");

			// serverId is passed through unchanged as the zone.
			ValsalixAPI.getInstance().startBuyPage(zoneId, orderID);

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	String getUserId() {
		return ValsalixAPI.getInstance().getUserInfo().getUserId();
	}

}

/*
 * initConfig posts one form field, configParam, to the server's config/getConfig/ path with this
 * object as the callback, and execute parses the reply later. Only a 200 reply that carries
 * androidPayFlag writes to the account preferences. Every reply, good or bad, ends with one
 * isInitSDKSuccess call to each registered callback.
 */
package com.valsalix.gcldth.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the SDK configuration from the server, keeps its androidPayFlag and reports through
 * isInitSDKSuccess whether it arrived.
 */
public class ConfigHelper implements HttpConnectionUtil.HttpConnectionCallback {
	private GameBean mGameBean;
	private Context mContext;

	public ConfigHelper(GameBean gameBean, Context context) {
		this.mGameBean = gameBean;
		this.mContext = context;
	}

	public void initConfig() {
		String appId = String.valueOf(mGameBean.getAppId());
		JSONObject param = new JSONObject();
		try {
			// The sign is the MD5 of the appId's digits followed by the appKey; with appId 1006
			// and key k it is the MD5 of "1006k".
			param.put("appId", appId);
			// appId+appKey
			param.put("sign", CryptogramUtil.encryptMD5(appId + mGameBean.getAppKey()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("configParam", param.toString());
		new HttpConnectionUtil().asyncConnect(mGameBean.getUrl() + "config/getConfig/", paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	}

	@Override
	public void execute(String result) {
		boolean success = false;
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.getInt("code") == 200) {
				SharedPreferences.Editor editor = mContext.getSharedPreferences(
						ConstantUtil.ACCOUNT_PREFERENCES, Context.MODE_PRIVATE).edit();
				// getString throws when androidPayFlag is absent, so a 200 reply without it is
				// caught, commit is never reached, and the result is reported as a failure.
				editor.putString("androidPayFlag", jsonObj.getString("androidPayFlag"));
				editor.commit();
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
			callback.isInitSDKSuccess(success);
		}
	}
}

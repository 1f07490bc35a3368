/*
 * checkUserName keeps the name, password and third-party id in fields and posts a signed check to
 * user/checkUserName/ with this object as the callback. execute then reads the reply code and,
 * through ValsalixAPI, logs in or registers with the Facebook account type using those saved
 * values. Any other outcome sends loginFail to every callback.
 */
package com.valsalix.gcldth.api;

import android.content.Context;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a Facebook sign-in: asks the server whether the account name is taken, then logs in to it
 * (taken) or registers it (free).
 */
public class ValsalixUserHelper implements HttpConnectionUtil.HttpConnectionCallback {
	private GameBean mGameBean;
	private Context mContext;
	private String mUserName;
	private String mPassword;
	private String mThirdId;

	public ValsalixUserHelper(GameBean gameBean, Context context) {
		this.mGameBean = gameBean;
		this.mContext = context;
	}

	/**
	 * The sign is the MD5 of appId, userName and appKey joined together; appId 1006, name fb_4242
	 * and key k give the MD5 of "1006fb_4242k".
	 */
	public void checkUserName(String userName, String password, String thirdId) {
		this.mUserName = userName;
		this.mPassword = password;
		this.mThirdId = thirdId;
		String appId = String.valueOf(mGameBean.getAppId());
		JSONObject param = new JSONObject();
		try {
			param.put("appId", appId);
			param.put("userName", userName);
			// appId+userName+appKey
			param.put("sign", CryptogramUtil.encryptMD5(appId + userName + mGameBean.getAppKey()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("checkParam", param.toString());
		new HttpConnectionUtil().asyncConnect(mGameBean.getUrl() + "user/checkUserName/", paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	}

	@Override
	public void execute(String result) {
		// Stays 0 when the reply is not JSON or has no integer code, which sends it to the failure
		// branch.
		int code = 0;
		try {
			code = new JSONObject(result).getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here 200 means the name is still free, so it leads to registration rather than to a
		// finished login.
		if (code == 101) {
			// 已注册: 登录
			ValsalixAPI.getInstance().login(mUserName, mPassword, ConstantUtil.ACCOUNT_TYPE_FB);
		} else if (code == 200) {
			// 未注册: 注册
			ValsalixAPI.getInstance().register(mUserName, mPassword, ConstantUtil.ACCOUNT_TYPE_FB, mThirdId);
		} else {
			for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
				callback.loginFail(mContext.getString(R.string.login_net_fail));
			}
		}
	}
}

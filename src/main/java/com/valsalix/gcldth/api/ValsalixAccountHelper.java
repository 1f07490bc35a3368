/*
 * Sends login and registration requests to the game server and turns each reply into saved account
 * data and listener callbacks. login and register each fill a UserCheckBean, sign its fields with
 * an MD5 over a fixed concatenation ending in the app key, serialise it with Gson and POST it as
 * one form parameter. HttpConnectionUtil then calls execute with the response text. The static
 * operator field records which request was sent, so execute can pick the analytics event and
 * failure message, and execute resets it when done. A 200 reply stores the account in the
 * preferences that ValsalixAPI.getUserInfo reads.
 */
package com.valsalix.gcldth.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.valsalix.gcldth.R;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.bean.UserCheckBean;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValsalixAccountHelper implements HttpConnectionUtil.HttpConnectionCallback {
	public static final String TAG = "ValsalixAccountHelper";
	private GameBean mGameBean;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance. It holds "login", "register" or an empty string,
	 * and execute treats any value other than "login" as a registration.
	 */
	public static String  operator;//区分登录与注册
	public ValsalixAccountHelper(GameBean gameBean,Context context){
		this.mGameBean=gameBean;
		this.mContext=context;
		operator="";
	}
	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @param accountType
	 */
	public void login(String userName, String password,String accountType) {
		// Set before the request starts so that execute, running when the reply arrives, knows it
		// answers a login.
		operator="login";
		StringBuffer urlSb = new StringBuffer(mGameBean.getUrl());
		urlSb.append("user/login/");
		// 获取完整url

		// 设置参数
		UserCheckBean userCheckBean = new UserCheckBean();
		userCheckBean.setAppId(String.valueOf(mGameBean.getAppId()));
		userCheckBean.setUserName(userName);
		userCheckBean.setPassword(password);
		// Login sends registerPhone "2" with an empty user type, third id and country. The sign
		// string below must use exactly these values in the same order.
		userCheckBean.setRegisterPhone("2");
		userCheckBean.setUserType("");
		userCheckBean.setAccountType(accountType);
		userCheckBean.setThirdId("");
		userCheckBean.setCountry("");
		// 参数md5
		StringBuffer md5Str = new StringBuffer();
		// appId+userName+password+registerPhone+userType+accountType+thrityId+country+appKey
		md5Str.append(String.valueOf(mGameBean.getAppId()));
		md5Str.append(userName);
		md5Str.append(password);
		md5Str.append("2");
		md5Str.append("");
		md5Str.append(accountType);
		md5Str.append("");
		md5Str.append("");
		md5Str.append(mGameBean.getAppKey());
		// Example: appId 7, user bob, password pw, accountType 1 and appKey k give the string
		// 7bobpw21k, whose MD5 becomes the sign.
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		userCheckBean.setSign(sign);
		Gson g = new Gson();
		String jsonResult = g.toJson(userCheckBean);

		Map<String, String> paramMaps = new HashMap<String, String>();
		// The whole JSON body travels as a single parameter named loginParam.
		paramMaps.put("loginParam", jsonResult);

		// 开启异步加载
		HttpConnectionUtil huc = new HttpConnectionUtil();
		huc.asyncConnect(urlSb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param password
	 * @param accountType
	 * @param thrityID
	 */
	public void register(String userName, String password,String accountType,String thrityID) {
		operator="register";
		StringBuffer urlSb = new StringBuffer(mGameBean.getUrl());
		urlSb.append("user/register/");
		// 获取完整url

		// 设置参数
		UserCheckBean userCheckBean = new UserCheckBean();
		userCheckBean.setAppId(String.valueOf(mGameBean.getAppId()));
		userCheckBean.setUserName(userName);
		userCheckBean.setPassword(password);
		userCheckBean.setRegisterPhone("2");
		// Registration differs from login in userType "0" and the supplied third id, and both
		// values appear in the signed string.
		userCheckBean.setUserType("0");
		userCheckBean.setAccountType(accountType);
		userCheckBean.setThirdId(thrityID);
		userCheckBean.setCountry("");
		// 参数md5
		StringBuffer md5Str = new StringBuffer();
		// appId+userName+password+registerPhone+userType(0表示游戏用户)+accountType+thrityId+country+appKey
		md5Str.append(String.valueOf(mGameBean.getAppId()));
		md5Str.append(userName);
		md5Str.append(password);
		md5Str.append("2");
		md5Str.append("0");
		md5Str.append(accountType);
		md5Str.append(thrityID);
		md5Str.append("");
		md5Str.append(mGameBean.getAppKey());
		// Example: appId 7, user bob, password pw, accountType 1, third id t and appKey k give
		// 7bobpw201tk before hashing.
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		userCheckBean.setSign(sign);
		Gson g = new Gson();
		String jsonResult = g.toJson(userCheckBean);

		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("registerParam", jsonResult);

		// 开启异步加载
		HttpConnectionUtil huc = new HttpConnectionUtil();
		huc.asyncConnect(urlSb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	}

	@Override
	public void execute(String result) {
		try {
			// A null or empty reply is reported as a network failure for the current operator.
			if (result != null && !result.equals("")) {
				JSONObject jsonObj = new JSONObject(result);
				Log.d(TAG, "code==="+jsonObj.opt("code"));
				// getInt throws JSONException when code is absent or not numeric, which lands in
				// the catch below.
				int code = jsonObj.getInt("code");
				if (code == 200) {
					//登录或者注册成功，保存账户信息
					SharedPreferences me = mContext.getSharedPreferences(
							ConstantUtil.ACCOUNT_PREFERENCES, Context.MODE_PRIVATE);
					// All four fields must be present in the reply. A missing one throws before
					// commit, so nothing is saved and the catch reports failure instead of
					// success.
					SharedPreferences.Editor editor = me.edit();
					editor.putString("userId",
							jsonObj.getString("userId"));
					editor.putString("userName",
							jsonObj.getString("userName"));
					editor.putString("password",
							jsonObj.getString("password"));
					editor.putString("accountType",
							jsonObj.getString("accountType"));

					// commit writes synchronously, so the getUserInfo call below already sees the
					// new account.
					editor.commit();
					// Registration success is also reported through loginSuccess, and listeners
					// are notified before any analytics event is sent.
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.loginSuccess();
					}
					
					UserInfoBean infoBean = ValsalixAPI.getInstance()
							.getUserInfo();
					if (operator.equals("login")) {
						//登录成功
						if (Config.OPEN_APPSFLYER) {
							Map<String, Object> eventValue = new HashMap<String, Object>();
							AppsFlyerLib.getInstance().trackEvent(
									mContext.getApplicationContext(), "login",
									eventValue);
						}
					} else {
						//注册成功
						if (Config.OPEN_APPSFLYER) {
							Map<String, Object> eventValue = new HashMap<String, Object>();
							AppsFlyerLib.getInstance().trackEvent(
									mContext.getApplicationContext(),
									"registration", eventValue);
						}
						
						if(Config.OPEN_FACEBOOK){
							AppEventsLogger logger = AppEventsLogger.newLogger(mContext, Config.PRA_FACEBOOK);
							Bundle parameters = new Bundle();
							// The saved user id is sent as the registration-method parameter of
							// the Facebook event.
							parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, infoBean.getUserId());
							    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
						}
					}
				} else if(code==201){
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.loginFail(mContext.getString(R.string.account_pwd_error));
					}
				}else if(code==101){
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.loginFail(mContext.getString(R.string.account_registered));
					}
				} else {
					// Any other code falls back to the network-failure text chosen by operator.
					// Register failures also go through loginFail.
					if (operator.equals("login")) {
						for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
							callback.loginFail(mContext.getString(R.string.login_net_fail));
						}
					} else {
						for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
							callback.loginFail(mContext.getString(R.string.register_net_fail));
						}
					}
				}
			} else {
				if (operator.equals("login")) {
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.loginFail(mContext.getString(R.string.login_net_fail));
					}
				} else {
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.loginFail(mContext.getString(R.string.register_net_fail));
					}
				}
			}
		} catch (JSONException e) {
			if (operator.equals("login")) {
				for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
					callback.loginFail(mContext.getString(R.string.login_net_fail));
				}
			} else {
				for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
					callback.loginFail(mContext.getString(R.string.register_net_fail));
				}
			}
			e.printStackTrace();
		}finally{
			// Runs on every path, so operator stays empty until the next login or register call
			// sets it again.
			operator="";
		}
	}
	
	

}

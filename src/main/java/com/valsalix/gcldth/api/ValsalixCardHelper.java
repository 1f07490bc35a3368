/*
 * Submits a prepaid card for payment verification and reports the result to the SDK listeners.
 * verifyCardReceipt remembers the game order id and fills a PayCardCheckBean with the logged-in
 * user id, app id, zone, order and card details. It signs them with an MD5 over their
 * concatenation plus the app key, then POSTs the Gson JSON as cardVerifyParam. HttpConnectionUtil
 * then calls execute, which fires paySuccess or payFail. On success it also sends purchase events
 * to Facebook and AppsFlyer when their Config switches are on.
 */
package com.valsalix.gcldth.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.valsalix.gcldth.R;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.bean.PayCardCheckBean;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValsalixCardHelper implements HttpConnectionUtil.HttpConnectionCallback {
	public static final String TAG = "ValsalixCardHelper";
	private GameBean mGameBean;
	private Activity mContext;
	private long rowId = -1;
	/**
	 * Order id of the latest request, used in the Facebook purchase event. Each new request
	 * overwrites it.
	 */
	private String mOrderId;
	public ValsalixCardHelper(GameBean gameBean,Activity activity){
		this.mGameBean=gameBean;
		this.mContext=activity;
	}
	
	/**
	 * 卡类充值
	 * @param zoneId
	 * @param orderId
	 * @param serial 卡序列号
	 * @param pin 卡密码
	 * @param payWay 服务代码
	 * @param cardType 卡类型
	 */
	public void verifyCardReceipt(String zoneId, String orderId,String serial,String pin,String payWay,String cardType) {
		this.mOrderId =orderId;
		StringBuffer urlSb = new StringBuffer(mGameBean.getUrl());
		urlSb.append("verify/verifyCardPayment/");
		// A saved account is required here. getUserInfo returns null when no user name is stored,
		// and the user id lookup below would then throw.
		PayCardCheckBean mPayCardCheckBean = new PayCardCheckBean();
		// 基本信息
		mPayCardCheckBean.setUserId(ValsalixAPI.getInstance().getUserInfo()
				.getUserId());
		mPayCardCheckBean.setAppId(String.valueOf(mGameBean.getAppId()));
		mPayCardCheckBean.setGameZoneId(zoneId);
		mPayCardCheckBean.setGameOrderId(orderId);
		mPayCardCheckBean.setPayWay(payWay);
		mPayCardCheckBean.setCardType(cardType);
		mPayCardCheckBean.setCardNo(serial);
		mPayCardCheckBean.setPin(pin);
		
		// 参数MD5
		StringBuffer md5Str = new StringBuffer();
		// userId + appId + gameZoneId + gameOrderId + payWay + cardType +
		// cardNo + pin + appkey
		md5Str.append(mPayCardCheckBean.getUserId());
		md5Str.append(mPayCardCheckBean.getAppId());
		md5Str.append(mPayCardCheckBean.getGameZoneId());
		md5Str.append(mPayCardCheckBean.getGameOrderId());
		md5Str.append(mPayCardCheckBean.getPayWay());
		md5Str.append(mPayCardCheckBean.getCardType());
		md5Str.append(mPayCardCheckBean.getCardNo());
		md5Str.append(mPayCardCheckBean.getPin());
		md5Str.append(mGameBean.getAppKey());
		// Example: userId u1, appId 7, zone z, order o, payWay p, cardType c, card number s, pin n
		// and appKey k hash the string u17zopcsnk.
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		
		mPayCardCheckBean.setSign(sign);
		// 创建Gson对象
		Gson g = new Gson();
		String jsonResult = g.toJson(mPayCardCheckBean);
		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("cardVerifyParam", jsonResult);
		// 开启异步加载
		HttpConnectionUtil huc = new HttpConnectionUtil();
		huc.asyncConnect(urlSb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	}

	@Override
	public void execute(String result) {
		try {
			if (result != null && !result.equals("")) {
				JSONObject jsonObj = new JSONObject(result);
				int code = jsonObj.getInt("code");
				Log.d(TAG, "jsonObj==="+jsonObj);
				if (code == 200) {
					
					// money and currency are read before listeners are called. If either is
					// missing, a JSONException skips paySuccess and reports a parse error instead.
					Double money=jsonObj.getDouble("money");
					String currency=jsonObj.getString("currency");
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.paySuccess();
					}
					ValsalixAPI.getInstance()
							.getUserInfo();
					if (Config.OPEN_FACEBOOK) {
						AppEventsLogger logger=AppEventsLogger.newLogger(mContext, Config.PRA_FACEBOOK);
						Bundle parameters = new Bundle();
						// The Facebook event carries a fixed USD currency and the order id, while
						// the AppsFlyer event below uses the server's money and currency.
						parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
						parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "orderId");
						parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, mOrderId);
						logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, parameters);
					}
					if (Config.OPEN_APPSFLYER) {
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("af_revenue", String.valueOf(money));
						eventValue.put("af_currency",currency);
						AppsFlyerLib.getInstance().trackEvent(
								mContext.getApplicationContext(),
								"purchase", eventValue);
					}
				} 
				else if(code==306){
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						// Every payFail from this helper passes 0 as the product index.
						callback.payFail(0,mContext.getString(R.string.order_ing));
					}
				}
				else {
					// 充值失败
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.payFail(0,jsonObj.getString("msg"));
					}
				}
			} else {
				// A null or empty reply is treated like unparsable JSON.
				for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
					callback.payFail(0,mContext.getString(R.string.parse_json_error));
				}
			}
		} catch (JSONException e) {
			for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
				callback.payFail(0,mContext.getString(R.string.parse_json_error));
			}
			e.printStackTrace();
		}
	}
}

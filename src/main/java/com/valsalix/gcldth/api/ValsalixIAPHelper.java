/*
 * getIab(activity) creates the billing helper and starts its setup. buy launches a purchase only
 * once that setup has succeeded, and a finished purchase goes to verifyReceipt on a new thread.
 * verifyReceipt signs the purchase, stores it as an order in the default state and posts it.
 * execute reads the server's reply, marks the order success or fail, and tells every registered
 * callback. mOrderId and mPurchase carry the latest purchase from verifyReceipt to execute,
 * because the reply text names neither.
 */
package com.valsalix.gcldth.api;

import android.app.Activity;
import android.util.Log;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.bean.OrderInfoBean;
import com.valsalix.gcldth.bean.PayCheckBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.DatabaseUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;
import com.valsalix.gcldth.util.iab.IabHelper;
import com.valsalix.gcldth.util.iab.IabResult;
import com.valsalix.gcldth.util.iab.Purchase;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases: the order is saved, verified by the server, then consumed.
 */
public class ValsalixIAPHelper implements HttpConnectionUtil.HttpConnectionCallback {
	public static final String TAG = "ValsalixIAPHelper";
	public static final int RC_REQUEST = 10001;
	private GameBean mGameBean;
	private Activity mContext;
	private IabHelper mHelper;
	/**
	 * Set by the setup listener, which may fire after getIab has returned; while it is false, buy
	 * calls notCreate instead of launching.
	 */
	private boolean mSetupDone;
	private String mOrderId;
	private Purchase mPurchase;

	public ValsalixIAPHelper(GameBean gameBean, Activity activity) {
		this.mGameBean = gameBean;
		this.mContext = activity;
	}

	/**
	 * Sets up the billing helper for this activity once, and returns it.
	 */
	public IabHelper getIab(Activity activity) {
		// Once a helper exists, later calls keep the first activity and helper; setIab must
		// dispose of it before a new activity can be bound, and a failed setup is not retried
		// until then.
		if (mHelper == null) {
			mContext = activity;
			mSetupDone = false;
			mHelper = new IabHelper(activity, Config.PRA_GOOGLE_PLAY_KEY);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					mSetupDone = result.isSuccess();
				}
			});
		}
		return mHelper;
	}

	public IabHelper getIab() {
		return mHelper;
	}

	/**
	 * Disposes the billing helper.
	 */
	public void setIab() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	public void buy(String productId, final String zoneId, final String orderId,
			ValsalixAPI.IsCreateGooglePlay isCreateGooglePlay) {
		// Refused before setup has finished, after it failed, or after setIab; in these cases no
		// order is saved.
		if (mHelper == null || !mSetupDone) {
			isCreateGooglePlay.notCreate();
			return;
		}
		mHelper.launchPurchaseFlow(mContext, productId, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
				// Billing failures go to payFail with the billing response code and message;
				// nothing is stored or sent to the server.
				if (result.isFailure()) {
					for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
						callback.payFail(result.getResponse(), result.getMessage());
					}
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						verifyReceipt(zoneId, orderId, purchase);
					}
				}).start();
			}
		}, orderId);
	}

	private void verifyReceipt(String zoneId, String orderId, Purchase purchase) {
		// Kept for execute, which updates this order id in the database and consumes this purchase
		// on success.
		this.mOrderId = orderId;
		this.mPurchase = purchase;
		PayCheckBean payCheckBean = new PayCheckBean();
		// A user must be logged in, because getUserInfo's result is used without a check.
		payCheckBean.setUserId(ValsalixAPI.getInstance().getUserInfo().getUserId());
		payCheckBean.setAppId(String.valueOf(mGameBean.getAppId()));
		payCheckBean.setGameZoneId(zoneId);
		payCheckBean.setGameOrderId(orderId);
		payCheckBean.setPayWay(ConstantUtil.PAY_WAY_GOOGLE_PLAY);
		payCheckBean.setProductId(purchase.getSku());
		payCheckBean.setReceipt(purchase.getToken());
		payCheckBean.setSignature(purchase.getSignature());
		payCheckBean.setSignatureData(purchase.getOriginalJson());
		// userId + appId + gameZoneId + gameOrderId + payWay + productId + receipt + signature +
		// signatureData + appKey
		payCheckBean.setSign(CryptogramUtil.encryptMD5(payCheckBean.getUserId() + payCheckBean.getAppId()
				+ zoneId + orderId + payCheckBean.getPayWay() + purchase.getSku() + purchase.getToken()
				+ purchase.getSignature() + purchase.getOriginalJson() + mGameBean.getAppKey()));

		OrderInfoBean orderInfoBean = new OrderInfoBean();
		orderInfoBean.setPayBean(payCheckBean);
		// Saved in the default state before the request, so a record exists even if no reply
		// comes; execute later moves it to success or fail.
		orderInfoBean.setState(DatabaseUtil.ORDER_STATUS_DEFAULT);
		DatabaseUtil.getInstance(mContext).saveOrderInfo(orderInfoBean);

		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("googleVerifyParam", new Gson().toJson(payCheckBean));
		new HttpConnectionUtil().asyncConnect(mGameBean.getUrl() + "verify/verifyGooglePayment/", paramMaps,
				HttpConnectionUtil.HttpMethod.POST, this);
	}

	@Override
	public void execute(String result) {
		// Fallback text for a reply that is not JSON or has no code; a non-200 reply replaces it
		// with its msg field when that is present.
		String message = mContext.getString(R.string.parse_json_error);
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Consumption starts only after the server has accepted and the order is marked
			// success. Its outcome is only logged, and paySuccess is sent without waiting for it.
			if (jsonObj.getInt("code") == 200) {
				DatabaseUtil.getInstance(mContext).updateOrderInfo(mOrderId, DatabaseUtil.ORDER_STATUS_SUCCESS);
				if (mHelper != null) {
					mHelper.consumeAsync(mPurchase, new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {
							Log.i(TAG, "consume " + purchase.getSku() + ": " + result.getMessage());
						}
					});
				}
				for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
					callback.paySuccess();
				}
				return;
			}
			message = jsonObj.optString("msg", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on non-200 codes and on parse failures; the code passed is always 0, unlike the
		// billing failures in buy.
		DatabaseUtil.getInstance(mContext).updateOrderInfo(mOrderId, DatabaseUtil.ORDER_STATUS_FAIL);
		for (ValsalixAPI.ValsalixCallback callback : ValsalixAPI.mCallbacks) {
			callback.payFail(0, message);
		}
	}
}

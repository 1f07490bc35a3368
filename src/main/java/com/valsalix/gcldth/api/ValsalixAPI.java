/*
 * Serves as the single entry point a game uses to reach the SDK. initSDK builds one shared
 * instance whose constructor starts the Facebook SDK, wraps url, app id and key in a GameBean, and
 * hands that bean and the activity to a config helper and four feature helpers. Public calls
 * either open an SDK screen (login or channel selection) or run the matching helper on a fresh
 * background thread, so they return before any network work finishes. Results come back through
 * the static mCallbacks list, which the helpers walk when a server reply arrives. initSDK must run
 * before getInstance, and the account saved in shared preferences links login, auto-login and card
 * payment.
 */
package com.valsalix.gcldth.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.valsalix.gcldth.R;
import com.valsalix.gcldth.activity.CGLoginActivity;
import com.valsalix.gcldth.activity.CGSelectChannelActivity;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.DeviceUtil;
import com.valsalix.gcldth.util.NetWorkUtil;
import com.valsalix.gcldth.util.iab.IabHelper;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class ValsalixAPI {

	/**
	 * Activity given at init. It is the Context for every helper and for preferences, and it also
	 * launches the SDK screens, so it is held as long as this instance lives.
	 */
	private Activity mContext;

	private ValsalixIAPHelper mIAPUtil;
	private ValsalixAccountHelper mAccountUtil;
	private ValsalixUserHelper mUserUtil;
	private ValsalixCardHelper mCardUtil;
	private GameBean mGameBean;
	private ConfigHelper mConfigHelper;

	/**
	 * Set only by initSDK, and each call replaces the previous instance together with all its
	 * helpers.
	 */
	private static ValsalixAPI mInstance;

	/**
	 * Shared by every helper, which iterate it to report login and payment results.
	 */
	public static List<ValsalixCallback> mCallbacks = new ArrayList<ValsalixCallback>();

	/**
	 * Throws instead of returning null when initSDK has not run yet, so callers such as the
	 * helpers' reply handlers can chain on the result directly.
	 */
	public static ValsalixAPI getInstance() {
		if (mInstance == null) {
			throw new RuntimeException("ValsalixAPI was already destroyed");
		}
		return mInstance;
	}

	public static void initSDK(String url, int appId, String appKey,
			Activity context) {
		mInstance = new ValsalixAPI(url, appId, appKey, context);

	}

	/**
	 * 初始化ChangicApi
	 */
	public ValsalixAPI(String url, int appId, String appKey, Activity context) {
		mContext = context;
		FacebookSdk.sdkInitialize(mContext);
		this.mGameBean = new GameBean(url, appId, appKey);
		// The config helper must exist before initSDK starts its thread, since that thread calls
		// initConfig on it. The remaining helpers are created afterwards, possibly while the
		// config load is still running.
		mConfigHelper = new ConfigHelper(mGameBean, mContext);
		initSDK();
		mAccountUtil = new ValsalixAccountHelper(mGameBean, mContext);
		mIAPUtil = new ValsalixIAPHelper(mGameBean, mContext);
		mUserUtil = new ValsalixUserHelper(mGameBean, mContext);
		mCardUtil=new ValsalixCardHelper(mGameBean,mContext);
	}

	/**
	 * 初始化SDK配置
	 */
	private void initSDK() {
		// Runs the config load off the calling thread, and the constructor does not wait for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mConfigHelper.initConfig();
			}
		}).start();
	}

	public IabHelper getHelper(Activity activity) {
		return this.mIAPUtil.getIab(activity);
	}

	public void setHelper() {
		this.mIAPUtil.setIab();
	}

	/**
	 * 开始购买流程
	 */
	public void startBuyPage(String zoneId,String orderId) {
		// Zone and order ids travel as intent extras named zoneId and orderId, and the screen
		// opens from the stored activity.
		Intent intent = new Intent(mContext, CGSelectChannelActivity.class);
		intent.putExtra("zoneId", zoneId);
		intent.putExtra("orderId", orderId);
		mContext.startActivity(intent);
	}
	/**
	 * 初始化打点
	 * 
	 * @param context
	 */
	public void initAda(final Activity context) {
		// Each analytics or ad service is set up only when its Config switch is on. The three
		// blocks are independent and run in this order.
		if (Config.OPEN_APPSFLYER) {
			AppsFlyerLib.getInstance().setAndroidIdData(
					DeviceUtil.getAndroidID(context));
			AppsFlyerLib.getInstance().setImeiData(
					DeviceUtil.getDeviceId(context));
			AppsFlyerLib.getInstance().startTracking(context.getApplication(),
					Config.PRA_APPSFLYER);
		}
		if (Config.OPEN_FACEBOOK) {
			AppEventsLogger.activateApp(context, Config.PRA_FACEBOOK);
		}
		if (Config.OPEN_CHARTBOOST) {
			//初始化广告
			Chartboost cb = Chartboost.sharedChartboost();
			String appId = Config.PRA_CHARTBOOST_APPID;
			String appSignature = Config.PRA_CHARTBOOST_SIGIN;
			cb.onCreate(context, appId, appSignature, null);
			cb.showInterstitial();
			cb.onStart(context);
			cb.startSession();
			cb.showInterstitial();
		}
	}

	/**
	 * 显示登录界面
	 */
	public void showLoginView() {
		Intent intent = new Intent(mContext, CGLoginActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 获取 已登录的账户信息，未登录时返回null
	 */
	public UserInfoBean getUserInfo() {
		// Reads the account written by ValsalixAccountHelper after a successful login or register.
		// An empty user name means no login and yields null, even when other keys hold values.
		SharedPreferences me = mContext.getSharedPreferences(
				ConstantUtil.ACCOUNT_PREFERENCES, Context.MODE_PRIVATE);
		String uid = me.getString("userId", "");
		String username = me.getString("userName",
				"");
		String password = me.getString("password",
				"");
		String accountType = me.getString("accountType",
				"");

		return username.equals("") ? null : new UserInfoBean(
				uid, username, password, accountType);

	}
	public void cardCharge(final String zoneId,final String orderId,final String cardSerial,final String cardPin,final String payWay,final String cardType ){
		// Card verification does network I/O, so it runs on a new thread. Its outcome reaches
		// listeners later via paySuccess or payFail.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			    mCardUtil.verifyCardReceipt(zoneId, orderId, cardSerial, cardPin, payWay, cardType);				
			}
		}).start();
	}
	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @param accountType
	 */
	public void login(final String userName, final String password,
			final String accountType) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAccountUtil.login(userName, password, accountType);
			}
		}).start();
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param password
	 * @param accountType
	 * @param thrityID
	 */
	public void register(final String userName, final String password,
			final String accountType, final String thrityID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAccountUtil.register(userName, password, accountType, thrityID);
			}
		}).start();

	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// Logs in again with the stored password and account type. With no saved user name it only
		// shows a toast, and no callback fires.
		UserInfoBean infoBean = getUserInfo();
		if (infoBean == null) {
			Toast.makeText(mContext, R.string.no_login_error, Toast.LENGTH_SHORT).show();
		} else {
			login(infoBean.getUserName(), infoBean.getUserPassword(),
					infoBean.getAccountType());
		}
	}

	/**
	 * 获取谷歌支付的helper
	 */
	public IabHelper getHelper() {
		return this.mIAPUtil.getIab();
	}

	/**
	 * 
	 * @param orderId
	 *            游戏方给的orderId
	 * @param isCreateGooglePlay
	 *            未创建google实例时的回调
	 */
	public void buy(String productId, String zoneId, String orderId,
			IsCreateGooglePlay isCreateGooglePlay) {
		this.mIAPUtil.buy(productId, zoneId, orderId, isCreateGooglePlay);
	}

	/**
	 * 判断用户名是否存在
	 * 
	 * @param userName
	 */
	public void checkUserName(final String userName, final String password,
			final String thriyId) {
		// The network check runs on the calling thread and shows a toast when offline. The lookup
		// thread starts only when a connection exists.
		if (!NetWorkUtil.isNetworkConnect(mContext)) {
			Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mUserUtil.checkUserName(userName, password, thriyId);
				}
			}).start();
		}
	}

	/**
	 * SDK回调
	 */
	public interface ValsalixCallback {

		/**
		 * 登录成功
		 */
		void loginSuccess();

		/**
		 * 登录失败
		 */
		void loginFail(String msg);

		/**
		 * 支付成功
		 */
		void paySuccess();

		/**
		 * 支付失败
		 */
		void payFail(int productIndex,String msg);

		/**
		 * 是否初始化成功
		 */
		void isInitSDKSuccess(boolean result);

	}

	/**
	 * Duplicate registrations, judged by equals, are ignored, so a listener receives each event
	 * once.
	 */
	public static void addListener(ValsalixCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public static void safeAddListener(ValsalixCallback callback) {
		addListener(callback);
	}

	public static void removeListener(ValsalixCallback callback) {
		// Removing a listener that was never added leaves the list unchanged.
		mCallbacks.remove(callback);
	}

	public interface IsCreateGooglePlay {
		void notCreate();
	}

}

/*
 * Drives ValsalixAPI from a screen of buttons, each of which calls one API entry point: read user
 * info, show the login view, auto-login, or open the buy page. onCreate wires the buttons, then
 * initialises the SDK, registers this activity as a listener and calls initAda; onDestroy removes
 * the listener. Login and pay results come back through the ValsalixCallback methods, which queue
 * message codes on mHandler so that it shows the toasts. isInitSDKSuccess uses runOnUiThread
 * instead.
 */
package com.valsalix.gcldth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;

/**
 * 测试用的Activity(仅作为参考,上线需要删除)
 * 
 */
public class CGTestActivity extends Activity implements ValsalixAPI.ValsalixCallback {
	public static final String TAG = CGTestActivity.class.getName();
	private Button mLoginViewBtn;
	private Button mLoginBtn;
	private Button mPayBtn;
	private Button mFetchUserInfoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_test_activity);
		mFetchUserInfoBtn = (Button) findViewById(R.id.get_user_info_btn);
		mFetchUserInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means no user info is held; that case is reported with a fixed
				// toast instead of reading the name.
				UserInfoBean bean = ValsalixAPI.getInstance().getUserInfo();
				if (bean != null)
					Toast.makeText(CGTestActivity.this,
							"userName=" + bean.getUserName(), Toast.LENGTH_SHORT)
							.show();
				else {
					Toast.makeText(CGTestActivity.this,
							"userName is empty", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mLoginViewBtn = (Button) findViewById(R.id.login_view_btn);
		mLoginViewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ValsalixAPI.getInstance().showLoginView();
			}
		});

		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ValsalixAPI.getInstance().autoLogin();
			}
		});

		mPayBtn = (Button) findViewById(R.id.pay_btn);
		mPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed sample values are passed as the two arguments of startBuyPage.
				ValsalixAPI.getInstance().startBuyPage("123", "104");
			}
		});
		
		// The SDK is set up only after the buttons are wired; the listener registration below is
		// paired with removeListener in onDestroy.
		ValsalixAPI.initSDK("http://sdk-host.example:8090/cxf/wsInterface/", 1006, "YOUR_APP_KEY", this);
		ValsalixAPI.safeAddListener(this);
		ValsalixAPI.getInstance().initAda(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the API no longer calls back into a destroyed activity.
		ValsalixAPI.removeListener(this);
	}

	/**
	 * This handler is created on the main thread, so callbacks post here to show toasts. It shows
	 * login success, login failure and pay success; any other what value is ignored, including
	 * the HANDLER_PAY_FAIL sent by payFail.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantUtil.HANDLER_LOGIN_SUCCESS:
				Toast.makeText(CGTestActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				break;
			case ConstantUtil.HANDLER_LOGIN_FAIL:
				Toast.makeText(CGTestActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
				break;
			case ConstantUtil.HANDLER_PAY_SUCCESS:
				Toast.makeText(CGTestActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void loginSuccess() {
		// Queues a message on mHandler rather than toasting directly, so the toast is made on the
		// handler's thread.
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_LOGIN_SUCCESS);
		Log.i(TAG, "loginSuccess");
	}

	@Override
	public void loginFail(String message) {
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_LOGIN_FAIL);
		Log.i(TAG, "loginFail message=" + message);
	}

	@Override
	public void paySuccess() {
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_SUCCESS);
		Log.i(TAG, "paySuccess");
	}

	@Override
	public void payFail(int type,String message) {
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_FAIL);
		Log.i(TAG, "payFail");
	}

	@Override
	public void isInitSDKSuccess(final boolean flag) {
		// Unlike the other callbacks, this one posts a Runnable with runOnUiThread; flag is final
		// so the Runnable can read it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(flag){
					Toast.makeText(CGTestActivity.this, "成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CGTestActivity.this, "失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}

/*
 * Runs the account login screen, which has two ways in: an email login and a Facebook login. The
 * email path trims the two fields, runs them through an ordered chain of checks, then calls
 * ValsalixAPI.login with the password passed through CryptogramUtil.encryptMD5. The Facebook path
 * logs out, sets the app id from a string resource and asks for read permissions. The result comes
 * back through onActivityResult into callbackManager, then a Graph "/me" request, then
 * ValsalixAPI.checkUserName. The activity receives ValsalixAPI callbacks only between onResume and
 * onPause; success closes the screen, and failure text is shown as a Toast through mHandler.
 */
package com.valsalix.gcldth.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.NetWorkUtil;
import com.valsalix.gcldth.util.StringUtil;
import com.valsalix.gcldth.widget.CustomProgressDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Only loginSuccess and loginFail do anything here; the pay and init callbacks are empty because
 * this screen starts no payment.
 */
public class CGLoginActivity extends Activity implements ValsalixAPI.ValsalixCallback {

	public static final String TAG = CGLoginActivity.class.getName(); 
	private Button vBackBtn;
	private Button vRegisterBtn ;
	private Button vLoginBtn;
	private Button vLoginFacebookBtn;
	private EditText vLoginUserNameEt;
	private EditText vLoginPasswordEt;
	private CustomProgressDialog vPdDialog;
	/**
	 * Created in registerCallBack during onCreate, and it must exist before onActivityResult runs,
	 * because that method forwards to it unconditionally.
	 */
	CallbackManager callbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_login_activity);

		initView();
		// Registering in onCreate, not on each button tap, keeps a single Facebook callback bound
		// to this activity's CallbackManager.
		registerCallBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeListener in onPause, so API results reach this screen only while it is
		// in the foreground.
		ValsalixAPI.safeAddListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login screen returns here, and LoginManager only calls the registered
		// FacebookCallback once the result is handed to callbackManager.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void registerCallBack() {
		// Callback registration
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						Bundle parameters = new Bundle();
						// Limits the Graph response to these three fields, although only "id" is
						// read below.
						parameters.putString("fields", "id,name,email");
						new GraphRequest(loginResult.getAccessToken(), "/me", parameters, HttpMethod.GET,
								new GraphRequest.Callback() {
									@Override
									public void onCompleted(GraphResponse response) {
										// With no JSON body the callback stops before the progress
										// dialog is shown, so no dialog is left open.
										if (response.getJSONObject() == null) {
											return;
										}
										showMPdDialog();
										// The account name is "fb_" plus the Facebook id (id "42"
										// gives "fb_42"), followed by a fixed literal and then the
										// raw id.
										ValsalixAPI
												.getInstance()
												.checkUserName(
														"fb_"
																+ response.getJSONObject()
																.optString("id"),
														"1234567890",response.getJSONObject()
														.optString("id"));
									}
								}).executeAsync();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException e) {
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		ValsalixAPI.removeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void loginSuccess() {
		dismissMPdDialog();
		this.finish();
		Log.i(TAG,"loginSuccess");     
	}

	@Override
	public void loginFail(String message) {
		dismissMPdDialog();
		Message m = new Message();
		m.what = ConstantUtil.HANDLER_LOGIN_FAIL;
		m.obj = message;
		mHandler.sendMessage(m);
		Log.i(TAG,"loginFail message="+message);
	}

	@Override
	public void paySuccess() {
	}

	@Override
	public void payFail(int resultCode, String message) {

	}
	@Override
	public void isInitSDKSuccess(boolean isSuccess) {

	}
	private void initView(){
		this.vLoginUserNameEt = (EditText) findViewById(R.id.cg_login_username_et);
		this.vLoginPasswordEt = (EditText) findViewById(R.id.cg_login_password_et);
		this.vBackBtn = (Button) findViewById(R.id.cg_login_back_btn);
		this.vBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CGLoginActivity.this.finish();
			}
		});

		this.vRegisterBtn = (Button) findViewById(R.id.cg_register_user_btn);
		this.vRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CGLoginActivity.this, CGRegisterActivity.class);
				startActivity(intent);
				CGLoginActivity.this.finish();
			}
		});

		this.vLoginFacebookBtn  = (Button) findViewById(R.id.cg_login_facebook_btn);
		this.vLoginFacebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookLogin();
			}
		});

		this.vLoginBtn  = (Button) findViewById(R.id.cg_login_btn);
		this.vLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = CGLoginActivity.this.vLoginUserNameEt.getText().toString().trim();
				String password = CGLoginActivity.this.vLoginPasswordEt.getText().toString().trim();
				// The first failing check wins and shows only its own Toast. For example, "abc@x"
				// is 5 characters, so it gets the length error before the email format is ever
				// tested.
				if (username.equals("")) {
					Toast.makeText(CGLoginActivity.this, R.string.user_name_empty_error, Toast.LENGTH_SHORT).show();
				}else if (username.length() < 6) {
					Toast.makeText(CGLoginActivity.this, R.string.user_name_length_error, Toast.LENGTH_SHORT).show();
				}else if (!StringUtil.emailFormat(username)) {
					Toast.makeText(CGLoginActivity.this, R.string.user_name_format_error, Toast.LENGTH_SHORT).show(); 
				}else if (password.equals("")) {
					Toast.makeText(CGLoginActivity.this, R.string.user_password_empty_error, Toast.LENGTH_SHORT).show();
				}else if (password.length() < 6) {
					Toast.makeText(CGLoginActivity.this, R.string.user_password_length_error, Toast.LENGTH_SHORT).show();
				}else if (!NetWorkUtil.isNetworkConnect(CGLoginActivity.this)) {
					Toast.makeText(CGLoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}else{
					showMPdDialog();
					// The password field is cleared right after the request is sent, whatever the
					// outcome, while the username stays for a retry.
					ValsalixAPI.getInstance().login(username, CryptogramUtil.encryptMD5(password),ConstantUtil.ACCOUNT_TYPE_EMAIL);
					CGLoginActivity.this.vLoginPasswordEt.setText("");
				}
			}
		});
	}
	/**
	 * Logging out first drops any session tied to the previous application id before the new id is
	 * set.
	 */
	private  void resetApplicationId(String appPackageName)
	{
		LoginManager.getInstance().logOut();
		FacebookSdk.setApplicationId(appPackageName);
	}
	private void facebookLogin() {
		String appPackageName = getString(R.string.facebook_SiegeGrazingLandThailand_app_id);
		resetApplicationId(appPackageName);
		// The outcome arrives later through onActivityResult and the callback registered in
		// registerCallBack.
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "user_friends", "email"));
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ConstantUtil.HANDLER_LOGIN_FAIL:
					Toast.makeText(CGLoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * The dialog is created once and reused. Back dismisses it but returns false, so the key event
	 * is still passed on.
	 */
	protected void showMPdDialog() {
		if(vPdDialog == null){
			vPdDialog = CustomProgressDialog.createDialog(this);
			vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(KeyEvent.KEYCODE_BACK == keyCode) {
						dialog.dismiss();
					}
					return false;
				}
			});
		}
		// The isShowing check makes repeated calls harmless, for example a second tap while a
		// request is pending.
		if(!vPdDialog.isShowing()) {
			vPdDialog.show();
		}
	}

	/**
	 * This is a no-op if the dialog was never created or is already hidden, so a callback may call
	 * it freely.
	 */
	protected void dismissMPdDialog() {
		if(vPdDialog != null && vPdDialog.isShowing()) {
			vPdDialog.dismiss();
		}
	}

}

/*
 * Registers an email account: the username, password and confirmation are trimmed and checked in
 * order, then ValsalixAPI.register is called with the password passed through
 * CryptogramUtil.encryptMD5, the email account type and an empty last argument. The outcome
 * arrives through the loginSuccess and loginFail callbacks, which arrive only between onResume and
 * onPause. Success closes the screen, and failure text is posted through mHandler as a Toast. The
 * progress dialog covers the time between the request and a callback.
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

public class CGRegisterActivity extends Activity implements ValsalixAPI.ValsalixCallback {
	public static final String TAG = CGRegisterActivity.class.getName(); 
	private Button vBackBtn;
	private Button vRegisterBtn;
	private EditText vUserNameEt;
	private EditText vPasswordEt;
	private EditText vConfirmEt;
	private CustomProgressDialog vPdDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_register_activity);
		
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeListener in onPause, so only the foreground screen reacts to register
		// results.
		ValsalixAPI.safeAddListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ValsalixAPI.removeListener(this);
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
		this.vUserNameEt = (EditText) findViewById(R.id.cg_register_username_et);
		this.vPasswordEt = (EditText) findViewById(R.id.cg_register_password_et);
		this.vConfirmEt = (EditText) findViewById(R.id.cg_register_confirm_et);
		
		this.vBackBtn = (Button) findViewById(R.id.cg_back_btn);
		this.vBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the login screen rather than just closing this one.
				CGRegisterActivity.this.finish();
				Intent intent = new Intent(CGRegisterActivity.this, CGLoginActivity.class);
				startActivity(intent);
			}
		});
		this.vRegisterBtn = (Button) findViewById(R.id.cg_register_btn);
		this.vRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = CGRegisterActivity.this.vUserNameEt.getText().toString().trim();
				String password = CGRegisterActivity.this.vPasswordEt.getText().toString().trim();
				String confirm = CGRegisterActivity.this.vConfirmEt.getText().toString().trim();
				// Checks run in order and stop at the first failure. With password "abcdef" and
				// confirm "abcdeg", both pass the length checks and then fail the equality check
				// with user_confirm_equal_error.
				if (username.equals("")) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_name_empty_error, Toast.LENGTH_SHORT).show();        
				}else if (username.length() < 6) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_name_length_error, Toast.LENGTH_SHORT).show();
				}else if (!StringUtil.emailFormat(username)) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_name_format_error, Toast.LENGTH_SHORT).show(); 
				}else if (password.equals("")) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_password_empty_error, Toast.LENGTH_SHORT).show();
				}else if (password.length() < 6) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_password_length_error, Toast.LENGTH_SHORT).show();
				}else if (confirm.equals("")) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_confirm_empty_error, Toast.LENGTH_SHORT).show();
				}else if (confirm.length() < 6) {
					Toast.makeText(CGRegisterActivity.this, R.string.user_confirm_length_error, Toast.LENGTH_SHORT).show();
				}else if (!password.equals(confirm)){
					Toast.makeText(CGRegisterActivity.this, R.string.user_confirm_equal_error, Toast.LENGTH_SHORT).show();
				}else if (!NetWorkUtil.isNetworkConnect(CGRegisterActivity.this)) {
					Toast.makeText(CGRegisterActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}else{
					showMPdDialog();
					// Unlike login, the fields are not cleared after sending, so they stay filled
					// if registration fails.
					ValsalixAPI.getInstance().register(username, CryptogramUtil.encryptMD5(password),ConstantUtil.ACCOUNT_TYPE_EMAIL,"");
				}
			}
		});
	}
	/**
	 * msg.obj carries the text that loginFail put into the message.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ConstantUtil.HANDLER_LOGIN_FAIL:
					Toast.makeText(CGRegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The dialog is created on first use and reused. The back key dismisses it without consuming
	 * the event.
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
		if(!vPdDialog.isShowing()) {
			vPdDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	protected void dismissMPdDialog() {
		if(vPdDialog != null && vPdDialog.isShowing()) {
			vPdDialog.dismiss();
		}
	}
}

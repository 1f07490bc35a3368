/*
 * Shows a grid of six fixed products and starts a purchase for the one tapped, carrying the zoneId
 * and orderId received in the launching Intent. A tap must pass a network check and a logged-in
 * check (ValsalixAPI.getUserInfo non-null) before buy is called with the product code. Activity
 * results go first to the helper that ValsalixAPI returns. The listener is registered in onCreate
 * and removed in onDestroy along with setHelper, so this screen keeps receiving pay callbacks for
 * its whole life, not just while resumed.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.adapter.OfficialPayAdapter;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.bean.SelectChannelBean;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.NetWorkUtil;
import com.valsalix.gcldth.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CGOfficialPayActivity extends Activity implements ValsalixAPI.ValsalixCallback {
	public static final String TAG = CGOfficialPayActivity.class.getName(); 
	private Button vBackBtn;
	private Button vCloseBtn;
	private GridView vOfficialPayGv;
	/**
	 * List order is grid order, so a tapped position indexes straight into this list.
	 */
	private List<SelectChannelBean> mSelectChannelBeans = new ArrayList<SelectChannelBean>();
	/**
	 * Both come from getStringExtra and are null when the launcher did not put them. They go to
	 * buy and back to CGSelectChannelActivity.
	 */
	private String zoneId;
	private String orderId;
	private CustomProgressDialog vPdDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_select_official_activity);
		
		Intent intent = this.getIntent();
		zoneId = intent.getStringExtra("zoneId");
		orderId = intent.getStringExtra("orderId");
		initView();
		// The returned helper is not kept here; onActivityResult fetches it again through the same
		// call.
		ValsalixAPI.getInstance().getHelper(CGOfficialPayActivity.this);
		ValsalixAPI.safeAddListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Pass on the activity result to the helper for handling
		if (!ValsalixAPI.getInstance().getHelper(this).handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "CGGooglePayActivity onDestroy.");
		ValsalixAPI.removeListener(this);
		// setHelper runs after the listener is removed, so no pay callback reaches this screen
		// during teardown.
		ValsalixAPI.getInstance().setHelper();
	}
	@Override
	public void loginSuccess() {
		
	}

	@Override
	public void loginFail(String message) {
		
		
	}

	@Override
	public void paySuccess() {
		dismissMPdDialog();
		CGOfficialPayActivity.this.finish();
		// finish() runs first, and the queued message still shows the success Toast and calls
		// finish again in handleMessage.
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_SUCCESS);
		Log.i(TAG,"paySuccess");
	}

	@Override
	public void payFail(int resultCode, String message) {
		dismissMPdDialog();
		// Only resultCode 0 closes the screen. Any other code, for example 1, leaves the grid open
		// for another try, and either way only the generic pay_fail Toast appears while the
		// message text is just logged.
		if (resultCode == 0) {
			CGOfficialPayActivity.this.finish();
		}
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_FAIL);
		Log.i(TAG,"payFail message="+message);
	}
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case ConstantUtil.HANDLER_PAY_SUCCESS:
					Toast.makeText(CGOfficialPayActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
					CGOfficialPayActivity.this.finish();
					break;
				case ConstantUtil.HANDLER_PAY_FAIL:
					Toast.makeText(CGOfficialPayActivity.this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
					break;	
	
				default:
					break;
			}
		}
		
	};
	@Override
	public void isInitSDKSuccess(boolean isSuccess) {

	}
	private void initView() {
		this.vCloseBtn = (Button) findViewById(R.id.cg_close_btn);
		this.vCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CGOfficialPayActivity.this.finish();
			}
		});
		
		this.vBackBtn = (Button) findViewById(R.id.cg_back_btn);
		this.vBackBtn.setOnClickListener(new View.OnClickListener() {

			// Goes back to channel selection with the same zoneId and orderId, so the order
			// continues there.
			@Override
			public void onClick(View v) {
				CGOfficialPayActivity.this.finish();
				Intent intent = new Intent(CGOfficialPayActivity.this, CGSelectChannelActivity.class);
				intent.putExtra("zoneId", zoneId);
				intent.putExtra("orderId", orderId);
				startActivity(intent);				
			}
		});
		
		// Position 0 maps to "product_gcldth_gp1" through position 5 to "product_gcldth_gp6". A
		// tap on position 2 buys "product_gcldth_gp3".
		SelectChannelBean officialPay1 = new SelectChannelBean("product_gcldth_gp1", R.drawable.cg_official_pay_99);
		this.mSelectChannelBeans.add(officialPay1);
		
		SelectChannelBean officialPay2 = new SelectChannelBean("product_gcldth_gp2", R.drawable.cg_official_pay_499);
		this.mSelectChannelBeans.add(officialPay2);
		
		SelectChannelBean officialPay3 = new SelectChannelBean("product_gcldth_gp3", R.drawable.cg_official_pay_999);
		this.mSelectChannelBeans.add(officialPay3);	
		
		SelectChannelBean officialPay4 = new SelectChannelBean("product_gcldth_gp4", R.drawable.cg_official_pay_1499);
		this.mSelectChannelBeans.add(officialPay4);	
		
		SelectChannelBean officialPay5 = new SelectChannelBean("product_gcldth_gp5", R.drawable.cg_official_pay_2499);
		this.mSelectChannelBeans.add(officialPay5);	
		
		SelectChannelBean officialPay6 = new SelectChannelBean("product_gcldth_gp6", R.drawable.cg_official_pay_4999);
		this.mSelectChannelBeans.add(officialPay6);	
		
		this.vOfficialPayGv = (GridView) findViewById(R.id.cg_official_pay_bottom_gv);
		this.vOfficialPayGv.setAdapter(new OfficialPayAdapter(mSelectChannelBeans,this));
		this.vOfficialPayGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				Log.i(TAG, "code="+CGOfficialPayActivity.this.mSelectChannelBeans.get(position).getCode());
				Log.i(TAG, "zoneId="+CGOfficialPayActivity.this.zoneId);
				Log.i(TAG, "orderId="+CGOfficialPayActivity.this.orderId);
				if (!NetWorkUtil.isNetworkConnect(CGOfficialPayActivity.this)) {
					Toast.makeText(CGOfficialPayActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}else {
					// A null user info means no one is logged in, so the tap stops with a Toast
					// and no dialog.
					UserInfoBean userInfo = ValsalixAPI.getInstance().getUserInfo();
					if (userInfo == null) {
						Toast.makeText(CGOfficialPayActivity.this, R.string.no_login_error, Toast.LENGTH_SHORT).show();
					}else {
						showMPdDialog();
						// The dialog shown just before this is closed by notCreate here, or later
						// by paySuccess or payFail.
						ValsalixAPI.getInstance()
						.buy(CGOfficialPayActivity.this.mSelectChannelBeans.get(position).getCode(), CGOfficialPayActivity.this.zoneId, CGOfficialPayActivity.this.orderId,
								new ValsalixAPI.IsCreateGooglePlay() {
									
									@Override
									public void notCreate() {
										dismissMPdDialog();

									}
								});
						
					}

				}
				
			}

		});
	}
	/**
	 * The dialog is built once, reused, and shown only when hidden. Back dismisses it without
	 * consuming the key.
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
	 * This is safe to call from any pay callback even if the dialog never appeared.
	 */
	protected void dismissMPdDialog() {
		if(vPdDialog != null && vPdDialog.isShowing()) {
			vPdDialog.dismiss();
		}
	}
}

/*
 * Collects a card pin for one card channel and submits the charge. onCreate finds the views, then
 * getIntentInfo reads the title, the card code, zoneId and orderId from the intent and shows the
 * single description row that matches that code. The activity registers with ValsalixAPI there and
 * unregisters in onDestroy. Submitting checks, in order, that the pin is non-blank, the network is
 * up and a logged-in user exists, then shows the progress dialog and calls cardCharge. paySuccess
 * and payFail dismiss the dialog, finish the screen and queue a code to mHandler, which toasts the
 * outcome and clears the pin field.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.adapter.ThirdPayAdapter;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.bean.SelectChannelBean;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.NetWorkUtil;
import com.valsalix.gcldth.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a card pin for the channel chosen on the selection screen and submits it through
 * cardCharge. The outcome arrives through the ValsalixCallback methods.
 */
public class CGThirdPayActivity extends Activity implements ValsalixAPI.ValsalixCallback, View.OnClickListener{
	/** tag */
	public static final String TAG = CGThirdPayActivity.class.getName();
	/** 返回按钮 */
	private Button vBackBtn;
	/** 关闭按钮 */
	private Button vCloseBtn;
	/**支付按钮 */
	private Button vSubmitBtn;
	/** 卡类型*/
	private String mCardType;
	/** 描述展示区*/
	private ListView vDescLv;
	/** 序列号*/
	private EditText vSerialEt;
	/**新增title */
	private TextView vTitleTv;
	/** 提示框*/
	private CustomProgressDialog vPdDialog;
	/**提交信息 **/
	private String zoneId;
	private String orderId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  //去掉窗体标题
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.cg_third_pay_activity);
		 //初始化View
		  initView();
		  // initView must run first because getIntentInfo writes into vTitleTv.
		  getIntentInfo();
		  // Paired with removeListener in onDestroy.
		  ValsalixAPI.safeAddListener(this);
	}

	/**
	 * 获取intent数据,设置视图显示
	 */
	private void getIntentInfo(){
		Intent forwardIntent = getIntent();
		if(forwardIntent != null){
			String name = forwardIntent.getStringExtra("name");
			vTitleTv.setText(name);
			// The code set by CGSelectChannelActivity; it picks the description row below and is
			// passed to cardCharge.
			mCardType = forwardIntent.getStringExtra("code");
			zoneId = forwardIntent.getStringExtra("zoneId");
			orderId = forwardIntent.getStringExtra("orderId");
			List<SelectChannelBean> beans = new ArrayList<SelectChannelBean>();
			//one2call
			if(mCardType.equals(ConstantUtil.CARD_TYPE_12CALL)){
				SelectChannelBean bean = new SelectChannelBean("12call", R.drawable.cg_pay_desc_list_one_two_call);
				beans.add(bean);
			}else if(mCardType.equals(ConstantUtil.CARD_TYPE_TRUEMONEY)){
				//truemoney
				SelectChannelBean bean = new SelectChannelBean("truemoney", R.drawable.cg_pay_desc_list_two_money);
				beans.add(bean);
			}else{
				//dtac
				SelectChannelBean bean = new SelectChannelBean("dtachappy", R.drawable.cg_pay_desc_list_dtachappy);
				// Reached for every code other than 12call and truemoney, so dtachappy is the
				// fallback row.
				beans.add(bean);
			}
			vDescLv = (ListView) findViewById(R.id.cg_pay_desc_lv);
			// The adapter always gets exactly one row, built from the local list above.
			vDescLv.setAdapter(new ThirdPayAdapter(beans, this));
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//移除注册的事件监听
		ValsalixAPI.removeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cg_back_btn:
			finish();
			// The selection screen closed itself when it opened this one, so going back starts a
			// new instance with the same zoneId and orderId.
			Intent intent = new Intent(CGThirdPayActivity.this,CGSelectChannelActivity.class);
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		case R.id.cg_close_btn:
			finish();
			break;
		case R.id.cg_pay_submit_btn:
			/** 获取序列号**/
			String pin = vSerialEt.getText().toString().trim();
			// Because of trim, a pin made only of spaces counts as empty and is rejected with a
			// toast.
			if(pin.equals("")){
				Toast.makeText(CGThirdPayActivity.this, "ต้องการกรอกรหัสเติมเงิน", Toast.LENGTH_SHORT).show();
				break;
			}
			//判断网络
			boolean networkConnect = NetWorkUtil.isNetworkConnect(CGThirdPayActivity.this);
			if(!networkConnect){
				Toast.makeText(CGThirdPayActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			}
			UserInfoBean bean = ValsalixAPI.getInstance().getUserInfo();
			// A null user or an empty userId is treated as not logged in, and the charge is not
			// sent.
			if(bean == null || bean.getUserId().equals("")){
				Toast.makeText(CGThirdPayActivity.this, R.string.no_login_error, Toast.LENGTH_SHORT).show();
				break;
			}
			//显示提示框
			showMPdDialog();
			// The dialog is shown before the request and is dismissed in paySuccess or payFail.
			ValsalixAPI.getInstance().cardCharge(zoneId, orderId, "", pin, ConstantUtil.PAY_WAY_MOL,mCardType);
			break;
		}
		
	}


	@Override
	public void loginSuccess() {
		
	}

	@Override
	public void loginFail(String message) {
	
	}

	@Override
	public void paySuccess() {
		//隐藏提示框
		dismissMPdDialog();
		finish();
		// The message is queued, so the toast and the pin reset run in mHandler after this
		// callback returns.
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_SUCCESS);
		finish();
		Log.i(TAG, "paySuccess");
	}
	@Override
	public void payFail(int type,String message) {
		//隐藏提示框
		dismissMPdDialog();
		finish();
		mHandler.sendEmptyMessage(ConstantUtil.HANDLER_PAY_FAIL);
		Log.i(TAG, "payFail message=" + message);
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		vBackBtn = (Button)findViewById(R.id.cg_back_btn);
		vBackBtn.setOnClickListener(this);
		vCloseBtn = (Button) findViewById(R.id.cg_close_btn);
		vCloseBtn.setOnClickListener(this);
		vSubmitBtn = (Button) findViewById(R.id.cg_pay_submit_btn);
		vSubmitBtn.setOnClickListener(this);
		vSerialEt = (EditText)findViewById(R.id.cg_pay_serial_et);
		vTitleTv = (TextView)findViewById(R.id.cg_title);
	}

	/**
	 * 显示框
	 */
	protected void showMPdDialog() {  
		// The dialog is created once and reused. Its key listener dismisses it on back but returns
		// false, so the key event is not consumed.
		if(vPdDialog == null){  
		    vPdDialog = CustomProgressDialog.createDialog(this);  
		    vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		               @Override  
		                public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {  
		                if (KeyEvent.KEYCODE_BACK == keyCode) {  
		                   dialog.dismiss();   
		                }  
		                   return false;   
		                }  
		            });    
		}  
		// The isShowing check keeps a repeated submit from calling show on a dialog already on
		// screen.
		if(!vPdDialog.isShowing()){  
		   vPdDialog.show();   
		}  
	}  

	/**
	 * 隐藏框
	 */
	protected void dismissMPdDialog() {  
		// The null check covers a result arriving before any submit has created the dialog.
		if(vPdDialog != null && vPdDialog.isShowing()){  
		  vPdDialog.dismiss();  
		} 
	}

	@Override
	public void isInitSDKSuccess(boolean flag) {
		
	}
	
	/**
	 * Created with the activity on the main thread; it maps the two pay codes to toasts.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantUtil.HANDLER_PAY_SUCCESS:
				Toast.makeText(CGThirdPayActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
				break;
			case ConstantUtil.HANDLER_PAY_FAIL:
				Toast.makeText(CGThirdPayActivity.this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
				break;
			}
			// This runs for every message, including unknown codes, so the pin field is cleared
			// after each result.
			vSerialEt.setText("");
		};
	};

}

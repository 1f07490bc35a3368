/*
 * Shows the payment channels available for one order and forwards the user to the one they tap.
 * onCreate copies zoneId and orderId from the launching intent. initView wires the close button
 * and the notice text, then initGridView fills mSelectChannelBeans. What goes into that list
 * depends on Config.OPEN_PAY_GOOGLEPLAY, the stored androidPayFlag preference and
 * NetWorkUtil.isShowThirdPay, and the same inputs set the column count and whether the grid or the
 * notice is visible. onItemClick looks up the tapped position in that same list, opens the
 * matching payment screen with zoneId and orderId, and closes this one.
 */
package com.valsalix.gcldth.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.adapter.SelectChannelAdapter;
import com.valsalix.gcldth.api.Config;
import com.valsalix.gcldth.bean.SelectChannelBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class CGSelectChannelActivity extends Activity implements AdapterView.OnItemClickListener{
	/** tag **/
	public static final String TAG = CGSelectChannelActivity.class.getName();
	/** 关闭按钮 **/
	private Button vCloseBtn;
	/** 选择渠道展示区 **/
	private GridView vSelectChannelGv;
	/**gridview数据源 */
	private List<SelectChannelBean> mSelectChannelBeans = new ArrayList<SelectChannelBean>();
	/**新增提示语 */
	private TextView vTitleTv;
	/**提交信息 **/
	private String zoneId;
	/**
	 * Copied from the launching intent and forwarded unchanged to whichever payment screen is
	 * opened; getStringExtra gives null when the extra is absent.
	 */
	private String orderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉窗体标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, otherwise Android throws when
		// the feature is requested.
		setContentView(R.layout.cg_select_channel_activity);
		Intent forwardIntent = getIntent();
		zoneId = forwardIntent.getStringExtra("zoneId");
		orderId = forwardIntent.getStringExtra("orderId");
		// initView ends by building the grid, so the views are found before the grid is
		// configured.
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		vCloseBtn = (Button) findViewById(R.id.cg_close_btn);
		vCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vTitleTv = (TextView)findViewById(R.id.cg_select_pay_bottom_tv);
		// The notice text is a fixed escaped literal; it stays visible only when androidPayFlag is
		// something other than "0", "1" or "2".
		String str = "\u0e1f\u0e31\u0e07\u0e01\u0e0a\u0e31\u0e48\u0e19\u0e19\u0e35\u0e49\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e19\u0e30\u0e04\u0e30";
		vTitleTv.setText(str);
		initGridView();
	}
	
	/**
	 * 初始化gridview
	 */
	private void initGridView(){
		// 判断网络状态
		if (!NetWorkUtil.isNetworkConnect(CGSelectChannelActivity.this)) {
			// Without a connection the grid is left empty, with no adapter or click listener
			// attached.
			Toast.makeText(CGSelectChannelActivity.this,
					R.string.not_network, Toast.LENGTH_SHORT).show();
		}else{
			vSelectChannelGv = (GridView) findViewById(R.id.cg_select_pay_bottom_gv);
			//如果显示googlePlay
			if(Config.OPEN_PAY_GOOGLEPLAY){
				//添加googlePlay支付方式
				mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.PAY_WAY_GOOGLE_PLAY, R.drawable.cg_select_channel_googleplay));
			}
			// A missing flag defaults to "0". Example: flag "1", third pay allowed and Google Play
			// on gives Google Play, 12call, truemoney and dtachappy in 4 columns; with Google Play
			// off it gives the three cards in 3 columns.
			SharedPreferences vRead = getSharedPreferences(ConstantUtil.ACCOUNT_PREFERENCES,
					Activity.MODE_PRIVATE);
			String androidPayFlag = vRead.getString("androidPayFlag", "0");
			//第三方开关打开
			if(androidPayFlag.equals("1")){
				//判断是否显示第三方支付
				if(NetWorkUtil.isShowThirdPay(this)){
					//android支付方式
					mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_12CALL, R.drawable.cg_select_channel_one_two_call));
					mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_TRUEMONEY, R.drawable.cg_select_channel_two_money));
					mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_DTACHAPPY, R.drawable.cg_select_way_dtachappy));
					if(Config.OPEN_PAY_GOOGLEPLAY){
						// The column count equals the item count: three card channels plus Google
						// Play when it was added above.
						vSelectChannelGv.setNumColumns(4);
					}else{
						vSelectChannelGv.setNumColumns(3);
					}
				}else{
					// Third-party channels are suppressed here, so at most the Google Play entry
					// remains, shown in one column.
					vSelectChannelGv.setNumColumns(1);
				}
				vTitleTv.setVisibility(View.GONE);
				vSelectChannelGv.setVisibility(View.VISIBLE);
			}else if(androidPayFlag.equals("2")){
				//android支付方式
				mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_12CALL, R.drawable.cg_select_channel_one_two_call));
				// Unlike flag "1", this branch adds the card channels without asking
				// NetWorkUtil.isShowThirdPay.
				mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_TRUEMONEY, R.drawable.cg_select_channel_two_money));
				mSelectChannelBeans.add(new SelectChannelBean(ConstantUtil.CARD_TYPE_DTACHAPPY, R.drawable.cg_select_way_dtachappy));
				if(Config.OPEN_PAY_GOOGLEPLAY){
					vSelectChannelGv.setNumColumns(4);
				}else{
					vSelectChannelGv.setNumColumns(3);
				}
				vTitleTv.setVisibility(View.GONE);
				vSelectChannelGv.setVisibility(View.VISIBLE);
			}else if(androidPayFlag.equals("0")){
				// Flag "0", also the default when the preference is unset, shows at most the
				// Google Play entry.
				vSelectChannelGv.setNumColumns(1);
				vTitleTv.setVisibility(View.GONE);
				vSelectChannelGv.setVisibility(View.VISIBLE);
			}else{
				// Any other flag value hides the grid and shows the notice instead; the adapter
				// below is still attached to the hidden grid.
				vTitleTv.setVisibility(View.VISIBLE);
				vSelectChannelGv.setVisibility(View.GONE);
			}
			vSelectChannelGv.setGravity(Gravity.CENTER);
			// The adapter receives the same list object that onItemClick indexes by position.
			vSelectChannelGv.setAdapter(new SelectChannelAdapter(mSelectChannelBeans, this));
			vSelectChannelGv.setOnItemClickListener(this);
		}
	}

	/**
	 * gridview点击事件，跳转不同的页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes mSelectChannelBeans directly, which matches the grid because the
		// adapter was built from this same list.
		SelectChannelBean selectBean = mSelectChannelBeans.get(position);
		//onecall
		if(selectBean.getCode().equals(ConstantUtil.CARD_TYPE_12CALL)){
			// Card channels pass a display name and the channel code, which CGThirdPayActivity
			// reads back as "name" and "code".
			intent.putExtra("name", getResources().getString(R.string.one_tow_call));
			intent.putExtra("code", selectBean.getCode());
			intent.setClass(CGSelectChannelActivity.this, CGThirdPayActivity.class);
		}else if(selectBean.getCode().equals(ConstantUtil.CARD_TYPE_TRUEMONEY)){
			//truemoney
			intent.putExtra("name", getResources().getString(R.string.tow_money));
			intent.putExtra("code", selectBean.getCode());
			intent.setClass(CGSelectChannelActivity.this, CGThirdPayActivity.class);
		}else if(selectBean.getCode().equals(ConstantUtil.CARD_TYPE_DTACHAPPY)){
			intent.putExtra("name", getResources().getString(R.string.dtachappy));
			intent.putExtra("code", selectBean.getCode());
			intent.setClass(CGSelectChannelActivity.this, CGThirdPayActivity.class);
		}else{
			//googleplay
			intent.setClass(CGSelectChannelActivity.this, CGOfficialPayActivity.class);
		}
		// Codes other than the three card types (such as Google Play's) open CGOfficialPayActivity,
		// which receives only these two extras.
		intent.putExtra("zoneId", zoneId);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		// Finishing removes this screen from the back stack, which is why CGThirdPayActivity's
		// back button starts a fresh instance instead of returning here.
		finish();
	}

	

}

/*
 * Payment-channel adapter that adds nothing of its own: each bean still shows as
 * SelectChannelAdapter's image.
 */
package com.valsalix.gcldth.adapter;

import android.content.Context;

import com.valsalix.gcldth.bean.SelectChannelBean;

import java.util.List;

public class OfficialPayAdapter extends SelectChannelAdapter {

	public OfficialPayAdapter(List<SelectChannelBean> beans, Context context) {
		super(beans, context);
	}
}

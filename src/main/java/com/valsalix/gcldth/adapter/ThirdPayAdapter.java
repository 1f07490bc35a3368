/*
 * Second subclass that only forwards to SelectChannelAdapter, so its rows are the same image
 * views.
 */
package com.valsalix.gcldth.adapter;

import android.content.Context;

import com.valsalix.gcldth.bean.SelectChannelBean;

import java.util.List;

public class ThirdPayAdapter extends SelectChannelAdapter {

	public ThirdPayAdapter(List<SelectChannelBean> beans, Context context) {
		super(beans, context);
	}
}

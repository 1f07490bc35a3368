/*
 * List adapter over a list of channel beans: the count, the items and the ids come straight from
 * the list and its positions, and each row is an ImageView that shows the bean's image resource.
 */
package com.valsalix.gcldth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valsalix.gcldth.bean.SelectChannelBean;

import java.util.List;

/**
 * Shows each bean's image; the payment screens' adapters extend it.
 */
public class SelectChannelAdapter extends BaseAdapter {
	private List<SelectChannelBean> mBeans;
	private Context mContext;

	public SelectChannelAdapter(List<SelectChannelBean> beans, Context context) {
		this.mBeans = beans;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; any other view is replaced by a
		// new ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageResource(mBeans.get(position).getImageResId());
		return imageView;
	}
}

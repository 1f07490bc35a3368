package com.valsalix.gcldth.bean;

/**
 * A payment channel or product: its code and the image that shows it.
 */
public class SelectChannelBean {

	/**
	 * code names the channel or product; the adapters read only imageResId.
	 */
	private String code;
	private int imageResId;

	public SelectChannelBean(String code, int imageResId) {
		this.code = code;
		this.imageResId = imageResId;
	}

	public String getCode() {
		return code;
	}

	public int getImageResId() {
		return imageResId;
	}
}

/*
 * Pairs a payment-check bean with an integer status; DatabaseUtil stores both as one order_table
 * row.
 */
package com.valsalix.gcldth.bean;

public class OrderInfoBean {

	private PayCheckBean payBean;
	private int state;
	

	public PayCheckBean getPayBean() {
		return payBean;
	}
	public void setPayBean(PayCheckBean payBean) {
		this.payBean = payBean;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	

	
}

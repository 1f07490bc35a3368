package com.veldavia.gcld.channel.sdk;

/**
 * sdk接入的时候常用的常量
 * 
 * 
 */
public class Constants {

	/**
	 * 渠道名称
	 */
	public static final String channel = "and_th_valsalix";
}

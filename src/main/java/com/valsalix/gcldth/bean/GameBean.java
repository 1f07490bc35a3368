package com.valsalix.gcldth.bean;

/**
 * The SDK server's url and the game's appId and appKey.
 */
public class GameBean {

	/**
	 * Request paths such as config/getConfig/ are appended straight to url, so it has to end with
	 * a slash.
	 */
	private String url;
	private int appId;
	private String appKey;

	public GameBean(String url, int appId, String appKey) {
		this.url = url;
		this.appId = appId;
		this.appKey = appKey;
	}

	public String getUrl() {
		return url;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}

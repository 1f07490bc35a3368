/*
 * Immutable record of the logged-in account: four Strings set once in the constructor and read
 * through getters.
 */
package com.valsalix.gcldth.bean;

/**
 * The logged-in account, as stored in the "footbalth_account" preferences.
 */
public class UserInfoBean {

	private String userId;
	private String userName;
	private String password;
	private String accountType;

	public UserInfoBean(String userId, String userName, String password, String accountType) {
		this.userId = userId;
		this.userName = userName;
		this.password = password;
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return password;
	}

	/**
	 * The Facebook sign-in path produces account type "2", as AccountTest checks.
	 */
	public String getAccountType() {
		return accountType;
	}
}

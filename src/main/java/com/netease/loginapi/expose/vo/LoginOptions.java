package com.netease.loginapi.expose.vo;

/**
 * Options of a password login.
 */
public class LoginOptions {
	public enum AccountType {
		EMAIL, MOBILE
	}

	public AccountType accuntType = AccountType.EMAIL;
	/** 1 asks the server for abnormal-login information */
	public int abnormalQueryFlag = 0;
	/** 1 asks the server for password-leak information */
	public int leakQueryFlag = 0;

	/**
	 * The password as it is posted.
	 */
	public static String fixLenOfPasswordBefore09(String username, String password) {
		return password;
	}
}

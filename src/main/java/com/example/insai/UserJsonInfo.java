/*
 * Common server reply with code and message, plus one UserInfo.
 */
package com.example.insai;

import com.example.insai.bean.RegisterRequestInfo;

public class UserJsonInfo extends RegisterRequestInfo {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}
}

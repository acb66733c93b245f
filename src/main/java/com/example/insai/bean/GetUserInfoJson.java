/*
 * Common server reply whose data field holds one GetUserInfo profile.
 */
package com.example.insai.bean;

public class GetUserInfoJson extends RegisterRequestInfo {
	private GetUserInfo data;

	public GetUserInfo getData() {
		return data;
	}
}

/*
 * Common server reply whose data field holds one ActivityInfo.
 */
package com.example.insai.bean;

public class ActivityJson extends RegisterRequestInfo {
	private ActivityInfo data;

	public ActivityInfo getData() {
		return data;
	}
}

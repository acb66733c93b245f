/*
 * Common server reply whose data field holds a ScoreInfo.
 */
package com.example.insai.bean;

public class ScoreJson extends RegisterRequestInfo {
	private ScoreInfo data;

	public ScoreInfo getData() {
		return data;
	}
}

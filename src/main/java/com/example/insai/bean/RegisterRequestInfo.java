/*
 * Base type for the server reply classes, which extend it to add their own payload fields.
 */
package com.example.insai.bean;

/**
 * 服务器的通用应答：code 200为成功，message为说明
 */
public class RegisterRequestInfo {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

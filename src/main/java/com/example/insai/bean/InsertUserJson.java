/*
 * Write-only request body that InsertUserIntegralUtil fills and turns into JSON with a default
 * Gson. The field names become the JSON keys, and a null list is left out under Gson's default
 * settings.
 */
package com.example.insai.bean;

import java.util.List;

/**
 * 上传积分：type 1完成运动，2每日登录，4每日分享；id为训练方案
 */
public class InsertUserJson {
	private String token;
	private int type;
	private int integral;
	private int id;
	private List<InsertUserInfo> list;

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setList(List<InsertUserInfo> list) {
		this.list = list;
	}
}

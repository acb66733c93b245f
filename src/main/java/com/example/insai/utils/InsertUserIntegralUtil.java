/*
 * Builds an InsertUserJson with one list entry, serializes it with Gson and posts it with the
 * token to ServerUrlConstant.IUI_URL through xUtils. The reply or failure is only logged.
 */
package com.example.insai.utils;

import android.util.Log;

import com.example.insai.bean.InsertUserInfo;
import com.example.insai.bean.InsertUserJson;
import com.example.insai.constant.ServerUrlConstant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传用户积分
 */
public class InsertUserIntegralUtil {

	/** 奖励积分：type 2每日登录，4每日分享；id为训练方案，mid为动作 */
	public static void insertUserIntegralUtil(String token, int integral, int type, int id, int mid) {
		// Only mid is set, so perfect and longtime go out as 0.
		InsertUserInfo info = new InsertUserInfo();
		info.setMid(mid);
		List<InsertUserInfo> list = new ArrayList<InsertUserInfo>();
		list.add(info);
		InsertUserJson json = new InsertUserJson();
		json.setToken(token);
		json.setIntegral(integral);
		json.setType(type);
		json.setId(id);
		json.setList(list);
		insertUserIntegralUtil(new Gson().toJson(json), token);
	}

	/** 上传一个InsertUserJson */
	public static void insertUserIntegralUtil(String json, String token) {
		// The token goes out both as a body field and as the Authorization header.
		RequestParams params = new RequestParams(ServerUrlConstant.IUI_URL);
		params.addBodyParameter("token", token);
		params.addBodyParameter("json", json);
		params.addHeader("Authorization", token);
		// Asynchronous: the call returns at once, and the caller receives no result or error.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("integral", result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("integral", "上传积分失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}

/*
 * Fetches the latest version info by sending a GET to the URL in the update_url string resource
 * and parsing the UTF-8 JSON body into UpdateInfo with Gson. It does blocking network I/O, so it
 * must not run on Android's main thread.
 */
package com.example.insai.activity;

import android.content.Context;

import com.example.insai.R;
import com.example.insai.bean.UpdateInfo;
import com.example.insai.constant.HttpConstant;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器读取最新版本信息
 */
public class UpdateInfoService {
	private final Context context;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	public UpdateInfo getUpDateInfo() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.update_url)).openConnection();
		conn.setRequestMethod(HttpConstant.METHOD_GET);
		conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
		// try-with-resources closes the reader, and finally disconnects even when parsing throws.
		// Any error passes up to the caller.
		try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
			return new Gson().fromJson(reader, UpdateInfo.class);
		} finally {
			conn.disconnect();
		}
	}
}

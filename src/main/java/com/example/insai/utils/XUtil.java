/*
 * Builds xUtils GET download requests that save into a folder, naming the file after the last path
 * segment of the URL. downloading fixes the folder, and the returned Cancelable lets a caller stop
 * the transfer.
 */
package com.example.insai.utils;

import android.os.Environment;

import com.example.insai.inteface.MyProgressCallBack;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载
 */
public class XUtil {

	/** 把url的文件下载到folder中，文件名为url的最后一段 */
	public static Callback.Cancelable DownLoadFile(String url, String folder, MyProgressCallBack callBack) {
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(new File(folder, url.substring(url.lastIndexOf("/") + 1)).getPath());
		params.setAutoRename(false);
		return x.http().get(params, callBack);
	}

	/** 把动作文件下载到 <外部存储>/insai9665/ */
	public Callback.Cancelable downloading(String url, MyProgressCallBack callBack) {
		return DownLoadFile(url, Environment.getExternalStorageDirectory() + "/insai9665/", callBack);
	}
}

/*
 * Sends a map as form fields through xUtils. On success it parses the response string with Gson
 * into the type the callback subclass declares and passes that object to callBack. Errors are
 * passed on unchanged, while cancellation and completion are ignored.
 */
package com.example.insai.utils.handle_http;

import com.google.gson.Gson;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 以表单字段发送请求，把应答的json转成回调所要的类型
 */
public class Xhttp {

	public static <T> void Post(String url, Map<String, Object> map, final XhttpCallBack<T> callBack) {
		RequestParams params = new RequestParams(url);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// String.valueOf turns a null map value into the text null rather than failing.
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				T bean = new Gson().fromJson(result, callBack.getResultType());
				callBack.onSuccess(bean);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callBack.onError(ex, isOnCallback);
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

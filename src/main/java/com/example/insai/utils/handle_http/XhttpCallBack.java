/*
 * Base for Xhttp callbacks. getResultType reads T from the subclass's generic superclass, so each
 * callback must be a subclass that names T concretely, e.g. new XhttpCallBack<User>() {}.
 */
package com.example.insai.utils.handle_http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Xhttp的回调，T为应答json转成的类型
 */
public abstract class XhttpCallBack<T> {

	public void onSuccess(T result) {
	}

	public void onError(Throwable ex, boolean isOnCallback) {
	}

	/** 子类声明的类型参数T */
	Type getResultType() {
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}

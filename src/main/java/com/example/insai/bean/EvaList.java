/*
 * Serializable so that EvaWebActivity can receive it as an intent extra. Its url is the page
 * loaded there.
 */
package com.example.insai.bean;

import java.io.Serializable;

/**
 * 一项评测
 */
public class EvaList implements Serializable {
	private int id;
	private String name;
	private String img;
	private String url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}

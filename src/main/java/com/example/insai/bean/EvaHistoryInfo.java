/*
 * One evaluation history entry, carrying only its ctime string.
 */
package com.example.insai.bean;

public class EvaHistoryInfo {
	private String ctime;

	public String getCtime() {
		return ctime;
	}
}

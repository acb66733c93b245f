/*
 * One notice as read from the server. It is plain data with getters only, and toString prints
 * every field.
 */
package com.example.insai.bean;

/**
 * 通知：type 2系统消息，4红包(content为{"HCoin":n})；status 1红包已领取；islook 1已读
 */
public class NoticeInfo {
	private int id;
	private int type;
	private int status;
	private int islook;
	/**
	 * For type 4 this is itself JSON text, so it needs a second parse to read the amount.
	 */
	private String content;
	private String ctime;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getIslook() {
		return islook;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	@Override
	public String toString() {
		return "NoticeInfo [" + "id=" + id + ", " + "type=" + type + ", " + "status=" + status + ", " + "islook=" + islook + ", " + "content=" + content + ", " + "ctime=" + ctime + "]";
	}
}

/*
 * Serializable record of an activity the user joined, passed between screens as an intent extra.
 * It has only getters, so parsing fills the fields.
 */
package com.example.insai.bean;

import java.io.Serializable;

/**
 * 用户参加的活动；status 0待审核，1已参加，2已拒绝
 */
public class ActivityInfo implements Serializable {
	private String name;
	private String stime;
	private String etime;
	/**
	 * Two times joined by a comma; MyStateActivity shows the comma as " - ".
	 */
	private String gjctime;
	private String company;
	private String gjc;
	private String reward;
	private int status;

	public String getName() {
		return name;
	}

	public String getStime() {
		return stime;
	}

	public String getEtime() {
		return etime;
	}

	public String getGjctime() {
		return gjctime;
	}

	public String getCompany() {
		return company;
	}

	public String getGjc() {
		return gjc;
	}

	public String getReward() {
		return reward;
	}

	public int getStatus() {
		return status;
	}
}

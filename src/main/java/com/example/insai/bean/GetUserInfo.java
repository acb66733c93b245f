/*
 * Profile fields as sent by the server. Every field except sex is kept as a string, including
 * birthday, height and weight.
 */
package com.example.insai.bean;

/**
 * 个人资料；sex 1男，2女
 */
public class GetUserInfo {
	private String name;
	private int sex;
	private String birthday;
	/**
	 * Height and weight are text, so any numeric use needs parsing first.
	 */
	private String height;
	private String weight;
	private String profession;
	private String company;
	private String department;

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getProfession() {
		return profession;
	}

	public String getCompany() {
		return company;
	}

	public String getDepartment() {
		return department;
	}
}

/*
 * Holds one record of four fields: aid, sm, hcoin, and time, with time kept as a plain String. The
 * record is built either empty and then filled by setters, or in one step by the four-argument
 * constructor, and toString prints all four fields in declaration order.
 */
package com.example.insai.bean;

public class MyHbInfo {
	private int aid;
	private String sm;
	private int hcoin;
	private String time;
	public MyHbInfo(){
		
	}
	public MyHbInfo(int aid, String sm, int hcoin, String time) {
		this.aid = aid;
		this.sm = sm;
		this.hcoin = hcoin;
		this.time = time;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public String getSm() {
		return sm;
	}
	public void setSm(String sm) {
		this.sm = sm;
	}
	public int getHcoin() {
		return hcoin;
	}
	public void setHcoin(int hcoin) {
		this.hcoin = hcoin;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "MyHbInfo [aid=" + aid + ", sm=" + sm + ", hcoin=" + hcoin
				+ ", time=" + time + "]";
	}
	
}

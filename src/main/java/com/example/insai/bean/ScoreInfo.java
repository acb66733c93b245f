/*
 * Pairs an integral total with a count. Both stay 0 when the no-argument constructor is used,
 * until they are set by the setters or given directly to the two-argument constructor.
 */
package com.example.insai.bean;

public class ScoreInfo {
	
	private int integraltotal;
	private int num;
	public ScoreInfo() {}
	public ScoreInfo(int integraltotal, int num) {
		this.integraltotal = integraltotal;
		this.num = num;
	}
	public int getIntegraltotal() {
		return integraltotal;
	}
	public void setIntegraltotal(int integraltotal) {
		this.integraltotal = integraltotal;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	@Override
	public String toString() {
		return "ScoreInfo [integraltotal=" + integraltotal + ", num=" + num
				+ "]";
	}
	
}

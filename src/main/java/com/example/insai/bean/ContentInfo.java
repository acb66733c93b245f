/*
 * Wraps one int HCoin value, which stays 0 until setHCoin is called.
 */
package com.example.insai.bean;

public class ContentInfo {
	private int HCoin;

	public int getHCoin() {
		return HCoin;
	}

	public void setHCoin(int hCoin) {
		HCoin = hCoin;
	}
	
}

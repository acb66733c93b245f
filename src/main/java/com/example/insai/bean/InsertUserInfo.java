/*
 * Write-only item serialized inside InsertUserJson.list. Fields left unset go out as 0.
 */
package com.example.insai.bean;

/**
 * 一个动作的完美度和用时(秒)
 */
public class InsertUserInfo {
	private int mid;
	private int perfect;
	private int longtime;

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setPerfect(int perfect) {
		this.perfect = perfect;
	}

	public void setLongtime(int longtime) {
		this.longtime = longtime;
	}
}

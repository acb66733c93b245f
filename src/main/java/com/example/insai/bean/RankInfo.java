/*
 * One ranking row. Here integral is a string, while RankDataInfo holds the user's own points as an
 * int.
 */
package com.example.insai.bean;

public class RankInfo {
	private int rank;
	private String name;
	private String integral;

	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public String getIntegral() {
		return integral;
	}

	@Override
	public String toString() {
		return "RankInfo [" + "rank=" + rank + ", " + "name=" + name + ", " + "integral=" + integral + "]";
	}
}

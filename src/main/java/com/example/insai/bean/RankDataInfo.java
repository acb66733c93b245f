/*
 * Ranking data: the current user's name, points and rank, plus the result list of RankInfo rows.
 */
package com.example.insai.bean;

import java.util.List;

public class RankDataInfo {
	private String name;
	private int userintegral;
	private int userrank;
	private List<RankInfo> result;

	public String getName() {
		return name;
	}

	public int getUserintegral() {
		return userintegral;
	}

	public int getUserrank() {
		return userrank;
	}

	public List<RankInfo> getResult() {
		return result;
	}
}

/*
 * Common server reply whose rankData field holds the RankDataInfo.
 */
package com.example.insai.bean;

public class RankJsonInfo extends RegisterRequestInfo {
	private RankDataInfo rankData;

	public RankDataInfo getRankData() {
		return rankData;
	}
}

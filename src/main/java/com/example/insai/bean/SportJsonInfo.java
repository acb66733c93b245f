/*
 * Common server reply whose sportDataInfo wraps the SportInfo list under sportresult.
 */
package com.example.insai.bean;

import java.util.List;

public class SportJsonInfo extends RegisterRequestInfo {
	private SportDataInfo sportDataInfo;

	public SportDataInfo getSportDataInfo() {
		return sportDataInfo;
	}

	public static class SportDataInfo {
		private List<SportInfo> sportresult;

		public List<SportInfo> getSportresult() {
			return sportresult;
		}
	}
}

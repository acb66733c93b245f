/*
 * Common server reply whose data pairs an msid number with a result list of SportInfo items.
 */
package com.example.insai.bean;

import java.util.List;

public class PPJson extends RegisterRequestInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int msid;
		private List<SportInfo> result;

		public int getMsid() {
			return msid;
		}

		public List<SportInfo> getResult() {
			return result;
		}
	}
}

/*
 * Common server reply whose data object wraps the list of evaluation history entries under result.
 */
package com.example.insai.bean;

import java.util.List;

public class EvaHistoryJson extends RegisterRequestInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<EvaHistoryInfo> result;

		public List<EvaHistoryInfo> getResult() {
			return result;
		}
	}
}

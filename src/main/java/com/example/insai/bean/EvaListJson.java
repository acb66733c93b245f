/*
 * Common server reply whose data object wraps the list of evaluations under result.
 */
package com.example.insai.bean;

import java.util.List;

public class EvaListJson extends RegisterRequestInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<EvaList> result;

		public List<EvaList> getResult() {
			return result;
		}
	}
}

/*
 * Common server reply whose data holds an hcoincount total and a result list of MyHbInfo entries.
 */
package com.example.insai.bean;

import java.util.List;

public class MyHbJson extends RegisterRequestInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int hcoincount;
		private List<MyHbInfo> result;

		public int getHcoincount() {
			return hcoincount;
		}

		public List<MyHbInfo> getResult() {
			return result;
		}
	}
}

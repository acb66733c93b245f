/*
 * Common server reply whose data.result lists the steps, each pairing an image with instruction
 * text. Result is nested in the outer class, not inside Data.
 */
package com.example.insai.bean;

import java.util.List;

public class SportDetailInfo extends RegisterRequestInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Result> result;

		public List<Result> getResult() {
			return result;
		}
	}

	public static class Result {
		private String img;
		private String instructions;

		public String getImg() {
			return img;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}

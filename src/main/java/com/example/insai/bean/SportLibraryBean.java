/*
 * Common server reply listing training plans. data.result holds ResultBean entries with id, label,
 * img and value, the fields that SportItemBean also stores alongside its type.
 */
package com.example.insai.bean;

import java.util.List;

public class SportLibraryBean extends RegisterRequestInfo {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ResultBean> result;

		public List<ResultBean> getResult() {
			return result;
		}

		public static class ResultBean {
			private int id;
			private String label;
			private String img;
			private String value;

			public int getId() {
				return id;
			}

			public String getLabel() {
				return label;
			}

			public String getImg() {
				return img;
			}

			public String getValue() {
				return value;
			}
		}
	}
}

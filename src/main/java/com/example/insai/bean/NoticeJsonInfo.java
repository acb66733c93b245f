/*
 * Common server reply plus a requestId and a noticeDataInfo object, whose result holds the
 * NoticeInfo list.
 */
package com.example.insai.bean;

import java.util.List;

public class NoticeJsonInfo extends RegisterRequestInfo {
	private String requestId;
	private NoticeDataInfo noticeDataInfo;

	public String getRequestId() {
		return requestId;
	}

	public NoticeDataInfo getNoticeDataInfo() {
		return noticeDataInfo;
	}

	public static class NoticeDataInfo {
		private List<NoticeInfo> result;

		public List<NoticeInfo> getResult() {
			return result;
		}
	}
}

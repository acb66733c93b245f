/*
 * Latest version string and download url, filled from JSON by UpdateInfoService through Gson.
 */
package com.example.insai.bean;

public class UpdateInfo {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}

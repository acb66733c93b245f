/*
 * Read-only holder for a user's id, name, picture, token and timeout. There are no setters, so the
 * fields stay at their defaults unless reflection-based parsing fills them.
 */
package com.example.insai;

public class UserInfo {
	private int id;
	private String name;
	private String pic;
	private String token;
	private String timeout;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getToken() {
		return token;
	}

	public String getTimeout() {
		return timeout;
	}

	@Override
	public String toString() {
		// Leaves pic and token out of the text.
		return "UserInfo [id=" + id + ", name=" + name + ", timeout=" + timeout + "]";
	}
}

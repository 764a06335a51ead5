package org.zenvitra.json;

/**
 * Stand-in for the framework's request args: who is calling.
 */
public class CommonRequestArgs {
	private final String userId;

	public CommonRequestArgs(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
}

package org.zenvitra.auth.common;

/**
 * Stand-in for the framework's data filter: the system, function, mode and data types of a read,
 * and the member whose rows it may see. A statement binds its getters by name, e.g. :member.
 */
public class AuthDataFilter {
	private String sys;
	private String mode;
	private String func;
	private String[] dataTypes;
	private String member;

	public String getSys() {
		return sys;
	}
	public AuthDataFilter setSys(String sys) {
		this.sys = sys;
		return this;
	}
	public String getMode() {
		return mode;
	}
	public AuthDataFilter setMode(String mode) {
		this.mode = mode;
		return this;
	}
	public String getFunc() {
		return func;
	}
	public AuthDataFilter setFunc(String func) {
		this.func = func;
		return this;
	}
	public String[] getDataTypes() {
		return dataTypes;
	}
	public AuthDataFilter setDataTypes(String[] dataTypes) {
		this.dataTypes = dataTypes;
		return this;
	}
	public String getMember() {
		return member;
	}
	public AuthDataFilter setMember(String member) {
		this.member = member;
		return this;
	}
}

package org.zenvitra.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the framework's argument builder: a map of named values for a statement.
 */
public class ArgsBuilder {
	private final Map<String, Object> args = new HashMap<String, Object>();

	public static ArgsBuilder create() {
		return new ArgsBuilder();
	}
	public ArgsBuilder set(String name, Object value) {
		args.put(name, value);
		return this;
	}
	public Map<String, Object> build() {
		return args;
	}
}

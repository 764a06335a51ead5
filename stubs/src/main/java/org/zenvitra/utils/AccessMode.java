package org.zenvitra.utils;

/**
 * Stand-in for the framework's access modes; value() is what grants and filters store.
 */
public enum AccessMode {
	READ, WRITE;

	public String value() {
		return name();
	}
}

package com.lormero.dbutil.system;

/**
 * Operating system families, keyed by the start of the os.name property.
 */
public enum OperationSystem {
	WINDOWS("Windows"), LINUX("Linux"), MAC("Mac");

	private final String key;

	private OperationSystem(String key) {
		this.key = key;
	}

	/**
	 * "Windows 10" gives WINDOWS, "Mac OS X" gives MAC; a name of no known family gives null.
	 */
	public static OperationSystem byKey(String osName) {
		for (OperationSystem os : values()) {
			if (osName.toLowerCase().startsWith(os.key.toLowerCase())) {
				return os;
			}
		}
		return null;
	}
}

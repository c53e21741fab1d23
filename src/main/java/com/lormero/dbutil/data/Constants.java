package com.lormero.dbutil.data;

public class Constants {

	public static final long NUM_1K = 1024L;
	public static final long NUM_1M = 1024L * 1024L;
	public static final long NUM_1G = 1024L * 1024L * 1024L;
	public static final long NUM_4G = 0L;
	public static final long NUM_1T = 0L;
	public static final long NUM_1P = 0L;
}

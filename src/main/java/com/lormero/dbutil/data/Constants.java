/*
 * Powers of 1024 from 2^10 to 2^50, plus four times 2^30, used as byte counts and buffer sizes.
 */
package com.lormero.dbutil.data;

public class Constants {

	public static final long NUM_1K = 1024L;
	public static final long NUM_1M = 1024L * 1024L;
	public static final long NUM_1G = 1024L * 1024L * 1024L;
	public static final long NUM_4G = 4L * NUM_1G;
	public static final long NUM_1T = 1024L * NUM_1G;
	public static final long NUM_1P = 1024L * NUM_1T;
}

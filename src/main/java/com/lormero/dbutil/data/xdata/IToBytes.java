/*
 * Lets an object be turned into a byte array.
 */
package com.lormero.dbutil.data.xdata;

public interface IToBytes {
	byte[] toBytes();
}

/*
 * Adds no methods of its own to Hadoop's Writable.
 */
package com.lormero.dbutil.data;

import org.apache.hadoop.io.Writable;

public interface SDWritable extends Writable {
}

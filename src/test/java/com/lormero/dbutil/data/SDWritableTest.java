/*
 * Checks that a class implementing SDWritable can be written and read back through the Hadoop
 * Writable interface.
 */
package com.lormero.dbutil.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.junit.Test;

public class SDWritableTest {

	static class Count implements SDWritable {
		String name;
		long value;

		@Override
		public void write(DataOutput out) throws IOException {
			// readFields must read name then value, in the same order they are written here.
			out.writeUTF(name);
			out.writeLong(value);
		}

		@Override
		public void readFields(DataInput in) throws IOException {
			name = in.readUTF();
			value = in.readLong();
		}
	}

	@Test
	public void callerTypeTravelsAsAHadoopWritable() throws Exception {
		Count c = new Count();
		c.name = "hits";
		c.value = 42;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// This assignment compiles only because SDWritable is a subtype of Writable.
		Writable w = c;
		w.write(new DataOutputStream(bytes));
		Count back = new Count();
		back.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("hits", back.name);
		assertEquals(42, back.value);
	}
}

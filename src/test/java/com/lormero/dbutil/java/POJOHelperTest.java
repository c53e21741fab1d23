/*
 * Checks that POJOHelper finds an Account bean's properties through its getters and setters,
 * reports their types, and sets values from text or bytes by converting them to each property's
 * type. Unknown names and text that does not parse are ignored without throwing.
 */
package com.lormero.dbutil.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class POJOHelperTest {

	/**
	 * One property of each kind the helper has to handle: a String, a primitive long, a boolean
	 * read through isActive, and a byte array.
	 */
	public static class Account {
		private String name;
		private long balance;
		private boolean active;
		private byte[] photo;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getBalance() {
			return balance;
		}

		public void setBalance(long balance) {
			this.balance = balance;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public byte[] getPhoto() {
			return photo;
		}

		public void setPhoto(byte[] photo) {
			this.photo = photo;
		}
	}

	@Test
	public void propertiesAreReadAndSetFromTextAndBytes() throws Exception {
		POJOHelper helper = new POJOHelper(Account.class);
		// containsAll is used because the getter list may hold more than these four names.
		assertTrue(helper.getGetFields().containsAll(java.util.Arrays.asList("name", "balance", "active", "photo")));
		// The reported type is the primitive long.class, not Long.class.
		assertEquals(long.class, helper.getFieldType("balance"));
		Account a = new Account();
		helper.setFieldTxtValue(a, "balance", "1200");
		helper.setFieldTxtValue(a, "active", "true");
		helper.setFieldTxtValue(a, "name", "ann");
		// A name with no setter is ignored, with no exception.
		helper.setFieldTxtValue(a, "missing", "x");
		assertEquals(1200L, a.getBalance());
		assertTrue(a.isActive());
		assertEquals("ann", helper.getFieldValue(a, "name"));

		// Bytes for a long property are read as the text "-5" and parsed, while bytes for a byte[]
		// property are stored as they are.
		helper.setFieldValue(a, "balance", "-5".getBytes("UTF-8"));
		helper.setFieldValue(a, "photo", new byte[] { 1, 2 });
		assertEquals(-5L, a.getBalance());
		assertArrayEquals(new byte[] { 1, 2 }, a.getPhoto());

		// Text that cannot be parsed as a long leaves the value at -5 and throws nothing.
		helper.setFieldTxtValue(a, "balance", "lots");
		assertEquals(-5L, a.getBalance());
		assertNull(helper.getFieldValue(a, "missing"));
	}
}

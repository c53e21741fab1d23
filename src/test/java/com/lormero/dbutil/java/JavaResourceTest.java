/*
 * Checks JavaResource lookups next to a class, both when the class comes from a folder on the test
 * classpath and when it comes from a jar built here. Names without a leading slash are resolved
 * against the class's package, and names with one against the root. Listing returns the direct
 * children of a package path. The jar test loads ArrayExt through its own class loader so that
 * lookups must go through that jar.
 */
package com.lormero.dbutil.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormero.dbutil.io.StreamExt;
import com.lormero.dbutil.lang.ArrayExt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaResourceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resourcesBesideAClassInAFolder() throws Exception {
		// A relative name is resolved against the package of JavaResource, so it must give the
		// same bytes as the absolute path.
		byte[] relative = read(JavaResource.openFromResourceThenFile(JavaResource.class, "POJOHelper.class"));
		byte[] absolute = read(JavaResource.openFromFileThenResource(JavaResource.class,
				"/com/lormero/dbutil/java/POJOHelper.class"));
		assertTrue(relative.length > 0);
		assertArrayEquals(relative, absolute);
		List<String> names = Arrays.asList(
				JavaResource.getAllSubNamesFromResourceThenFolder(JavaResource.class, "/com/lormero/dbutil/java"));
		assertTrue(names.toString(), names.contains("JavaResource.class") && names.contains("POJOHelper.class"));
	}

	@Test
	public void resourcesBesideAClassInAJar() throws Exception {
		File jar = tmp.newFile("lib.jar");
		String classEntry = "com/lormero/dbutil/lang/ArrayExt.class";
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry(classEntry));
		// The class bytes are copied from the test classpath so the jar holds a real, loadable
		// ArrayExt.
		out.write(read(ArrayExt.class.getClassLoader().getResourceAsStream(classEntry)));
		out.putNextEntry(new JarEntry("com/lormero/dbutil/lang/data/note.txt"));
		out.write("hello".getBytes("UTF-8"));
		out.close();
		// A null parent stops the loader from falling back to the application classpath, so
		// fromJar and its resources come only from the jar.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
		Class<?> fromJar = loader.loadClass(ArrayExt.class.getName());

		// "data/note.txt" is resolved against fromJar's package, com/lormero/dbutil/lang, which is
		// where the entry was written.
		assertEquals("hello", new String(read(JavaResource.openFromResourceThenFile(fromJar, "data/note.txt")), "UTF-8"));
		assertEquals("hello", new String(read(JavaResource.findAsResource(fromJar,
				"/com/lormero/dbutil/lang/data/note.txt").openStream()), "UTF-8"));
		String[] names = JavaResource.getAllSubNamesFromResourceThenFolder(fromJar, "/com/lormero/dbutil/lang");
		// Sorted because the listing order is not fixed.
		Arrays.sort(names);
		// Only direct children are listed: the class file and the "data" folder, not note.txt
		// inside it.
		assertArrayEquals(new String[] { "ArrayExt.class", "data" }, names);
		// A relative folder name is resolved against the class's package as well.
		assertArrayEquals(new String[] { "note.txt" }, JavaResource.getAllSubNamesFromResourceThenFolder(fromJar, "data"));
		loader.close();
	}

	/**
	 * Reads the stream to its end and always closes it, even when reading fails.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try {
			return StreamExt.readStream(in);
		} finally {
			in.close();
		}
	}
}

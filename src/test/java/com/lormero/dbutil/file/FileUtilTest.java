/*
 * Builds a small tree in a temporary folder and checks FileUtil's file counting, with and without
 * a FilenameFilter, and FileIterator's recursive walk from a FileProcessor's root. A second test
 * round-trips raw bytes, appended lines, line reading with a comment prefix, an int and a
 * serialized object through files.
 */
package com.lormero.dbutil.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void walksAndCountsFilesThroughTheFilter() throws Exception {
		File root = tmp.getRoot();
		tmp.newFile("a.txt");
		tmp.newFolder("sub", "deeper");
		new File(root, "sub/b.txt").createNewFile();
		new File(root, "sub/c.log").createNewFile();
		new File(root, "sub/deeper/d.txt").createNewFile();
		new File(root, "skip").mkdir();
		new File(root, "skip/e.txt").createNewFile();

		// Only files are counted, not folders: a.txt, b.txt, c.log, d.txt and e.txt make 5.
		assertEquals(5, FileUtil.getFileCount(root));
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The filter is also applied to folder names, so rejecting "skip" drops e.txt with
				// its folder, and .log drops c.log, leaving a.txt, b.txt and d.txt.
				return !name.equals("skip") && !name.endsWith(".log");
			}
		};
		assertEquals(3, FileUtil.getFileCount(root, filter));
		// A plain file given as the root counts as one.
		assertEquals(1, FileUtil.getFileCount(new File(root, "a.txt")));

		final List<String> seen = new ArrayList<String>();
		new FileIterator(new FileProcessor() {
			@Override
			public File getRootDir() {
				return new File(tmp.getRoot(), "sub");
			}

			@Override
			public void process(File file) {
				seen.add(file.getName());
			}
		}).process();
		// The walk from sub goes into deeper and applies no filter, so b.txt, c.log and d.txt are
		// all seen.
		assertEquals(3, seen.size());
	}

	@Test
	public void writesAndReadsBytesLinesIntsAndObjects() throws Exception {
		File f = tmp.newFile();
		FileUtil.writeBytes2File(f, "# note\nx=1\n  # kept\n".getBytes("UTF-8"));
		FileUtil.appendLine(f, "y=2");
		assertEquals("# note\nx=1\n  # kept\ny=2\n", new String(FileUtil.readFile(f), "UTF-8"));
		assertEquals(4, FileUtil.getLineCount(f));
		// Only lines that start with the prefix are dropped, so the indented "  # kept" stays.
		assertArrayEquals(new String[] { "x=1", "  # kept", "y=2" }, FileUtil.readAllLines(f, "#"));
		// A null prefix drops nothing, so all 4 lines come back.
		assertEquals(4, FileUtil.readAllLines(f, null).length);
		assertEquals("# note", FileUtil.readAllLines(f)[0]);

		File n = tmp.newFile();
		FileUtil.writeInt(n, 123456789);
		assertEquals(123456789, FileUtil.readInt(n));

		File o = tmp.newFile();
		FileUtil.writeObject(o, new ArrayList<String>(Arrays.asList("a", "b")));
		// readObject's result type is taken from the assignment, so no cast is written.
		List<String> back = FileUtil.readObject(o);
		assertEquals(Arrays.asList("a", "b"), back);
	}
}

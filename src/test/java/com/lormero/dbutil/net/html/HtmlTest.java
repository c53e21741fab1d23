/*
 * Checks HtmlProcessUtil on URLs, on charset detection from a page's meta tag, and on collecting
 * anchor tags. It also checks the HTML that TagTable and TagForm build from attributes, rows and
 * input fields.
 */
package com.lormero.dbutil.net.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormero.dbutil.lang.CharsetExt;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class HtmlTest {

	@Test
	public void urlsCharsetsAndAnchors() throws Exception {
		// The last path segment is returned without its extension, and with a trailing slash the
		// segment before it is used.
		assertEquals("page", HtmlProcessUtil.getUrlLastName("http://shop.example/dir/page.html"));
		assertEquals("dir", HtmlProcessUtil.getUrlLastName("http://shop.example/dir/"));
		// Double slashes collapse, "." segments go, and "b/.." removes b.
		assertEquals("http://shop.example/a/c/d", HtmlProcessUtil.refine("http://shop.example//a/./b/../c/d"));
		assertEquals("http://shop.example/x/", HtmlProcessUtil.refine("http://shop.example/x/y/.."));

		byte[] gbkPage = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\"></head>"
				.getBytes("UTF-8");
		assertEquals(Charset.forName("GBK"), HtmlProcessUtil.findCharset(gbkPage, null));
		byte[] plain = "<html><body>no meta here</body></html>".getBytes("UTF-8");
		// Without a meta charset, UTF-8 is the result.
		assertEquals(CharsetExt.CHARSET_UTF_8, HtmlProcessUtil.findCharset(plain, null));
		byte[] emptyCharset = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=\"></head>"
				.getBytes("UTF-8");
		// An empty charset value also falls back to UTF-8.
		assertEquals(CharsetExt.CHARSET_UTF_8, HtmlProcessUtil.findCharset(emptyCharset, null));

		Collection<String> tags = HtmlProcessUtil.findAllATags(
				"<p><A href=\"/a\">A</a> <iframe src=\"/f.html\" width=3> <a href='/b'>\nB</a></p>");
		// The uppercase A tag, the iframe and the single-quoted anchor whose text starts on a new
		// line are all found.
		assertEquals(3, tags.size());
		assertTrue(tags.toString(), tags.contains("<A href=\"/a\">A</a>"));
		// The iframe comes back as an anchor whose href is its src, keeping width=3 and with
		// "frame" as its text.
		assertTrue(tags.toString(), tags.contains("<a href=\"/f.html\" width=3>frame</a>"));
	}

	@Test
	public void tablesAndFormsAreBuilt() {
		TagTable table = new TagTable();
		table.addAttitude("border", 1);
		table.setHeader(Arrays.asList("id", "name"));
		table.addTableLine(Arrays.asList("1", "pen"));
		assertEquals(1, table.size());
		// Each cell ends with a space, and each row and the closing tag sit on their own lines.
		assertEquals("<table border=\"1\">\n<tr><th>id</th> <th>name</th> </tr>\n<tr><td>1</td> <td>pen</td> </tr>\n</table>\n",
				table.toString());

		TagForm form = new TagForm();
		form.addAttitude("action", "/run");
		form.addInputLable("query", "select 1");
		// The input's name is "sql" whatever label is given, and its size is 400.
		assertEquals("<form action=\"/run\">\nquery:<input name=sql value=\"select 1\" size=400/><br>\n<input type=submit></form>\n",
				form.toString());
		form.addInputLable("quoted", "a=\"<b>\" & c");
		// Quotes, angle brackets and ampersands in a value are written as HTML entities.
		assertTrue(form.toString(), form.toString().contains(" value=\"a=&quot;&lt;b&gt;&quot; &amp; c\" size=400/>"));
	}
}

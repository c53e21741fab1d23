/*
 * Parses the text of one Scd document into a map from field name to trimmed value, read as UTF-8
 * when given a stream. The first line must start with <DOCID>, or ScdDocException is thrown; after
 * that every line is parsed the same way. A line with no '>' adds nothing, and a later line with
 * the same name replaces the earlier value.
 */
package com.lormero.dbutil.data.scd;

import com.lormero.dbutil.lang.CharsetExt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class ScdLoader {

	private static enum STATUS {
		START, MAYBE_BODY, END
	}

	public static Map<Object, Object> load(Reader reader) throws IOException, ScdDocException
			 {
		BufferedReader breader = new BufferedReader(reader);
		Map<Object, Object> map = new HashMap<Object, Object>();
		String line = breader.readLine();
		// An empty input also fails here, since readLine returns null.
		if (line != null && line.startsWith(Scd.METANAME_DOCID)) {
			STATUS s = STATUS.START;

			while (line != null) {
				if (s == STATUS.START || s == STATUS.MAYBE_BODY) {
					int sepidx = line.indexOf('>');
					if (sepidx != -1) {
						// The name skips the first character and ends at the first '>'. Example:
						// "<Title> Red shoe " gives name "Title" and value "Red shoe".
						String metaname = line.substring(1, sepidx).trim();
						String metaValue = line.substring(sepidx + 1).trim();
						// lines with an empty value are skipped
						if (metaValue != null && metaValue.trim().length() != 0) {
							s=STATUS.MAYBE_BODY;
							map.put(metaname, metaValue);
						}

					}
				}
				line = breader.readLine();
			}
			s = STATUS.END;

		} else {
			throw new ScdDocException("Not started with <DOCID> ");
		}
		return map;
	}

	public static Map<Object, Object> load(InputStream in)
			throws IOException, ScdDocException
			 {
		return load(new InputStreamReader(in, CharsetExt.CHARSET_UTF_8));
	}

}

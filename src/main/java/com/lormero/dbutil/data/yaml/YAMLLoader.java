/*
 * Parses the line-based format written by SDYaml.refresh into a map, using a small state machine
 * that reads one line at a time. A line "key: value" maps the key to the trimmed value; a key with
 * a blank value followed by lines containing "  - " maps to a List of those items. The first line
 * must equal "--- " ignoring case, otherwise SDYamlException is thrown. Lines without a colon,
 * such as the end marker, are ignored.
 */
package com.lormero.dbutil.data.yaml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YAMLLoader {

	private static enum STATUS {
		START, META, MAYBE_BODY, BODY, END
	}

	/**
	 * 读取YAML格式文档
	 * 
	 * @param reader
	 *            文档Reader
	 * @return Map&lt;Object, Object&gt;数据 可使用包装类获取对象
	 * @throws IOException
	 * @throws SDYamlException
	 */
	public static Map<Object, Object> load(Reader reader) throws IOException,
			SDYamlException {
		BufferedReader breader = new BufferedReader(reader);

		STATUS s = STATUS.START;
		Map<Object, Object> map = new HashMap<Object, Object>();
		List<String> bodylist = new ArrayList<String>();

		String line = breader.readLine();
		if (line == null || !line.equalsIgnoreCase("--- "))
			throw new SDYamlException("Not started with --- ");
		line = breader.readLine();
		s = STATUS.META;
		String bodymeta = SDYaml.METANAME_INDEX_BODY;
		String lastMeta = null;
		String lastValue = null;
		while (line != null) {
			if (s == STATUS.META || s == STATUS.MAYBE_BODY) {
				// A list item opens a body named by the last blank-valued key, which may be null
				// if none came before. The first item is trimmed; later items keep their text
				// after the prefix unchanged.
				if (line.startsWith(SDYaml.YAML_TEXT_FLAG)) {
					bodymeta = lastMeta;
					bodylist = new ArrayList<String>();
					if (lastValue != null && lastValue.trim().length() != 0)
						bodylist.add(lastValue);
					int start = line.indexOf(SDYaml.YAML_TEXT_FLAG);
					bodylist.add(line.substring(start
							+ SDYaml.YAML_TEXT_FLAG.length()).trim());
					s = STATUS.BODY;
				} else {
					// A pending blank-valued key that turns out to have no list is stored with its
					// blank value; e.g. "note:" followed by "title: A" gives note -> "".
					if (lastMeta != null && lastValue != null)
						map.put(lastMeta, lastValue);
					int sepidx = line.indexOf(':');
					if (sepidx != -1) {
						String metaname = line.substring(0, sepidx).trim();
						String metaValue = line.substring(sepidx + 1).trim();
						if (metaValue == null || metaValue.trim().length() == 0) {
							lastValue = metaValue;
							lastMeta = metaname;
							s = STATUS.MAYBE_BODY;
						} else {
							s = STATUS.META;
							map.put(metaname, metaValue);
						}
					}
				}
			} else if (s == STATUS.BODY) {
				// A body ends at the first line that contains no "  - "; the body is stored, and
				// continue reprocesses that line in META state without reading a new one.
				int index = line.indexOf(SDYaml.YAML_TEXT_FLAG);
				if (index == -1) {
					s = STATUS.META;
					map.put(bodymeta, bodylist);
					lastMeta = lastValue = null;
					// the line that ended the body is parsed again as meta
					continue;
				} else
					bodylist.add(line.substring(index
							+ SDYaml.YAML_TEXT_FLAG.length()));

			}
			line = breader.readLine();
		}
		// Input that ends inside a text body still keeps that body.
		if (s == STATUS.BODY)
			map.put(bodymeta, bodylist);
		s = STATUS.END;
		return map;
	}

	public static Map<Object, Object> load(InputStream in) throws IOException,
			SDYamlException {
		// Bytes are always decoded as UTF-8.
		return load(new InputStreamReader(in, "utf-8"));
	}
}

/*
 * Base for the HTML tag builders: toString writes the start tag with escaped attribute values,
 * then whatever appendTagContent adds, then the end tag. Subclasses override appendTagContent to
 * nest text or other tags, so a table renders its rows in turn. When tagNeedNewLine is set, a
 * newline follows both the start tag and the end tag.
 */
package com.lormero.dbutil.net.html;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCommonTag {
	String tag=null;
	/**
	 * Attributes are written in HashMap order, so their order in the output is not fixed, and
	 * adding a key again replaces its value.
	 */
	Map<String,String> attributes=new HashMap<String,String>();
	boolean tagNeedNewLine = false;

	public AbstractCommonTag(String tag) {
		this.tag = tag;
	}

	public String getTagString() {
		return this.tag;
	}

	public String getAttitude(String key) {
		return this.attributes.get(key);
	}

	public void addAttitude(String key, String value) {
		this.attributes.put(key, value);
	}

	public void addAttitude(String key, int value) {
		this.attributes.put(key, String.valueOf(value));
	}

	public boolean isTagNeedNewLine() {
		return this.tagNeedNewLine;
	}

	public void setTagNeedNewLine(boolean needNewLine) {
		this.tagNeedNewLine = needNewLine;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		toStartString(sb);
		appendTagContent(sb);
		toEndString(sb);
		return sb.toString();
	}

	protected void appendTagContent(StringBuilder sb){
		
	}

	protected void toEndString(StringBuilder sb) {
		sb.append("</").append(getTagString()).append(">");
		if( this.tagNeedNewLine)sb.append("\n");
	}

	protected StringBuilder toStartString(StringBuilder sb) {
		sb.append("<").append(getTagString());
		if (this.attributes != null && this.attributes.size() > 0) {
			for (Map.Entry<String,String> entry : this.attributes.entrySet()) {
				sb.append(" ").append(entry.getKey()).append("=\"").append(escapeAttribute(entry.getValue())).append("\"");
			}
		}
		sb.append(">");
		if( this.tagNeedNewLine)sb.append("\n");
		return sb;
	}

	/**
	 * Escapes a value written inside a double-quoted attribute, so quotes and markup stay text.
	 */
	protected static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities made by the later replacements are not
		// escaped again: a"b<c becomes a&quot;b&lt;c.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
}

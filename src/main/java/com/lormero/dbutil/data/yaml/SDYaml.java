/*
 * Holds one YAML-like document as UTF-8 bytes, plus a map from field name to string value that is
 * built only when first needed. Reads go through extract, which parses raw once with YAMLLoader,
 * joins list values into newline-separated text and marks those keys as text fields. Edits go
 * through addField, addTextField or removeField, which parse first and then set dirty. Methods
 * that expose bytes or identity (getRaw, getLength, toString, hashCode, equals) call refresh while
 * dirty to rewrite raw from the map. Static helpers copy fields to and from objects through
 * POJOHelper, and the sd__yaml__object__ field carries the class name.
 */
package com.lormero.dbutil.data.yaml;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.java.POJOHelper;
import com.lormero.dbutil.lang.CharsetExt;
import com.lormero.dbutil.lang.InstanceCreator;
import com.lormero.dbutil.lang.StringExt;
import com.lormero.dbutil.lang.TypeExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * <p>
 * 一个规范（Specification）化的Yaml文档对象。封装了对Yaml文档的操作。<br>
 * <b>注意：请务必使用utf-8编码</b>
 * </p>
 * <p>
 * 能够完成对一个符合业务规范的Yaml文档的解析和操作；一个业务化Yaml文档，元数据中若有多个值，是逐行写的；text是以YAML
 * list的形式写的，例如：
 * <ul>
 * <li>""</li>
 * <li>""</li>
 * </ul>
 * </p>
 * <p>
 * 此类现不想实现复杂和全面的YAML格式对象，而封装为面向业务，实用实际的格式化操作类。<br>
 * </p>
 * <p>
 * SDYaml文档对象
 * </p>
 * 
 */
public class SDYaml{
	/**
	 * text字段，索引的文本， 字段名：index_body
	 */
	public final static String METANAME_INDEX_BODY="index_body";
	/**
	 * text字段，展现的文本，字段名：body
	 */
	public final static String METANAME_DISPLAY_BODY="body";
	/**
	 * 标题字段：title
	 */
	public final static String METANAME_TITLE="title";
	/**
	 * 子标题字段:subtitle
	 */
	public final static String METANAME_SUB_TITLE="subtitle";
	/**
	 * 摘要字段 abstract
	 */
	public final static String METANAME_ABSTRACT = "abstract";
	/**
	 * 情感。
	 * @deprecated 无用字段
	 */
	public final static String METANAME_SORTED_TEXT = "rev_sorted_text";
	/**
	 * Patent特有字段---专利号
	 */
	public final static String METANAME_PATENT_APPLICATION_NUMBER = "ext_patent_application_number";
	/**
	 * Patent特有字段---其他名字国家
	 */
	public final static String METANAME_PATENT_APPLICATION_NAME = "ext_patent_application_name";
	/**
	 * 采集时间 NTCIR4。
	 * @deprecated 已经被content_time取代
	 */
	public final static String METANAME_CONTENT_TIME = "content_time";
	/**
	 * Hao 的出版时间。 content_time
	 * @deprecated 已经被content_time取代
	 */
	public final static String METANAME_PUBLISH_TIME = "content_time";
	/**
	 * 语言字段
	 */
	public final static String METANAME_LANGUAGE = "language";
	/**
	 *  更新时间：content_time 和 hbase_time哪个是下载时间？ 我加了 update_time
	 * @deprecated 已经被content_time取代
	 */
	public final static String METANAME_UPDATE_TIME = "update_time";
	/**
	 * 抓取/插入 到HBase里面的时间， 处理中。但是我没发现有聚类程序用到这个字段。
	 */
	public final static String METANAME_HBASE_TIME="hbase_time";

	/**
	 * PDF 原文。
	 */
	public final static String METANAME_FULLTEXT_URL = "ext_external_pdf_url";

	/**
	 * 其他URL，同ext_patent_application_name字段。
	 * 
	 * @deprecated 已经被METANAME_FULLTEXT_URL取代。
	 */
	public final static String METANAME_OTHER_URLS = "other_urls";
   /**
    * 其他较高质量URL。
    * @deprecated 此字段已经不用
    */
	public final static String METANAME_OTHER_FULLTEXT_URLS = "other_fulltext_urls";
	
	  
	/**
	 * Boost 字段
	 */
	public final static String METANAME_BOOST = "boost";
	/**
	 * body 字段，这个字段是素材本来的字段。
	 */
	public final static String METANAME_TEXT = "text";
	/**
	 * 作者字段
	 */
	public final static String METANAME_AUTHOR = "author";
	/**
	 * 商户内的唯一标识字段
	 */
	public final static String METANAME_DID = "did";
	/**
	 * 文档的URL地址。
	 */
	public final static String METANAME_URL = "url";
	
	/**
	 * 数据来源模块名字，用于Web搜索；
	 */
	public final static String METANAME_DATA_SOURCE = "data_source";
	/**
	 * 内容类型字段，用于Web搜索；
	 */
	public final static String METANAME_CONTENT_TYPE = "content_type";
	/**
	 * 搜索的className字段。
	 */
	public final static String METANAME_CLASSNAME = "class_name";
	/**
	 * 文章的关键字段。
	 */
	public final static String METANAME_KEYWORDS = "keywords";
	/**
	 * id:str:value;id:str;value|0.45 字符串值（值中的冒号、逗号和管道符用双冒号替换，结束符用双管道符替换）。
	 */
	public final static String METANAME_KEYWORDS_WEIGHT = "keywords_weight";
	
	/**
	 * Field holding the fully qualified class name, written by converte2Yaml and read by
	 * toObject(); fillFields2Object skips it, so it is never set on the object.
	 */
	public final static String METANAME_YAML_MAP_CLASS = "sd__yaml__object__";
	
	public static class InvalidYamlDocException extends B5mException {
		private static final long serialVersionUID = -6912524255241198608L;
		/**
		 * 异常。
		 * @param message
		 */
		public InvalidYamlDocException(String message) {
			super(message);
		}
	}
	/**
	 * Markers written by refresh; YAMLLoader compares the first line with "--- " (the start marker
	 * without its newline), and the end line has no colon, so the loader ignores it.
	 */
	public static final String YAML_START_FLAG = "--- \n";
	public static final String YAML_END_FLAG = "... \n";
	/**
	 * Prefix of each list item line; a text field is written as a key line followed by one such
	 * line per line of text.
	 */
	public static final String YAML_TEXT_FLAG = "  - ";
	/**
	 * 用于缓存数据
	 */
	protected Map<String,String> metaMap;
	/**
	 * UTF-8 document bytes; out of date while dirty is true and rebuilt by refresh.
	 */
	protected byte[] raw = null;
	/**
	 * True once metaMap matches raw, either through parsing or through refresh; stays false while
	 * raw is null, so later calls try again.
	 */
	protected boolean extracted = false;
	protected long offset;
	/**
	 * Set by field edits; tells the byte-level methods that raw must be regenerated from metaMap.
	 */
	protected boolean dirty = false;
	/**
	 * Keys written as YAML lists; because this is a TreeSet, refresh writes text fields in sorted
	 * key order.
	 */
	protected Set<String> textFieldList = new TreeSet<String>();
	/**
	 * @return <code>true<code>如果是为文本字段的元字段
	 */
	public boolean isTextMeta(String meta){
		return textFieldList.contains(meta);
	}
		
	/**
	 * 构造。
	 */
	public SDYaml() {

	}
	/**
	 * Keeps this array itself; parsing waits until a field is first read or edited.
	 */
	public SDYaml(byte[] raw) {
		this.raw = raw;
		dirty = false;
		extracted = false;
	}
	/**
	 * 构造
	 * @param text yaml 数据，字符串形式
	 * @throws UnsupportedEncodingException 如果文本的编码非utf-8则抛
	 */
	public SDYaml(String text) throws UnsupportedEncodingException {
		if(text!=null)
			setContent(text);
	}
	/**
	 * 重新设置此Yaml对象的内容。内部会清除所有属性
	 * @param text Yaml字符串文本 utf-8 编码
	 */
	public void setContent(String text) throws UnsupportedEncodingException{
		// Clears the parsed state so the next read parses the new bytes instead of returning old
		// fields; offset is left unchanged.
		this.raw = text.getBytes(CharsetExt.CHARSET_UTF_8);
		if(metaMap!=null)
			metaMap.clear();
		textFieldList.clear();
		extracted = false;
		dirty = false;
	}
	/**
	 * 重新设置此Yaml对象的内容。内部会清除所有属性
	 * @param raw 文本的utf-8 编码字节Yaml文档。
	 */
	public void setContent(byte[] raw){
		this.raw = raw;
		if(metaMap!=null)
			metaMap.clear();
		textFieldList.clear();
		extracted = false;
		dirty = false;
	}
	
	/**
	 * 清除此类内部的所有数据。
	 */
	public void clear(){
		textFieldList.clear();
		
		if(metaMap!=null)
			metaMap.clear();
		dirty = false;
		extracted = false;
		// Unlike setContent, this also resets offset and drops raw, leaving an empty document.
		offset = 0;
		raw = null;
		
	}
	/**
	 * Builds metaMap on demand and does nothing once extracted is true, so edits made since then
	 * are kept; with raw null only the empty map is created.
	 */
	protected void extract() throws InvalidYamlDocException {
		if (metaMap == null) {
			metaMap = new HashMap<String, String>();
		}
		if ( raw != null && !extracted) {
			Map<Object, Object> obj = null;
			try {
				obj = YAMLLoader.load(new ByteArrayInputStream(raw));
			} catch (IOException e) {
				// Loader failures are rethrown with their message; a null message turns into the
				// text null through the string concatenation.
				throw new InvalidYamlDocException(e.getMessage() + "");
			} catch (SDYamlException e) {
				throw new InvalidYamlDocException(e.getMessage() + "");
			}

			for (Map.Entry<Object, Object> e : obj.entrySet()) {
				Object key = e.getKey();
				Object value = e.getValue();
				
				// Null keys are dropped; the loader produces one when a list appears before any
				// key with a blank value.
				if (key == null)
					continue;
				
				// A list becomes one string with items joined by newlines and null items as empty
				// lines, e.g. [x, null, y] gives "x\n\ny", and an empty list gives "". The key is
				// then marked as a text field.
				if (value instanceof List<?>) {
					StringBuilder sb = null;
					for (Object o : (List<?>) value) {
						if (sb != null)
							sb.append('\n');
						else
							sb = new StringBuilder();
						sb.append(o == null ? "" : o.toString());
					}
					metaMap.put(key.toString(), sb == null ? "" : sb
							.toString());
					textFieldList.add(key.toString());
				} else {
					// Scalar entries whose value is null are skipped, so such keys read as absent.
					if (key != null && value != null)
						metaMap.put(key.toString(), value.toString());
				}
			}
			
			dirty = false;
			extracted = true;
		}
	}
	/**
	 * Marks the field after storing it, so refresh writes it as a list split on newlines.
	 */
	public void addTextField(String fname,String fvalue)throws InvalidYamlDocException{
		addField(fname, fvalue);
		textFieldList.add(fname);
	}

	/**
	 * Parsing before the put keeps the fields already in raw, and the new value overrides them
	 * instead of being overwritten by a later parse.
	 */
	public void addField(String fname, String fvalue)throws InvalidYamlDocException {
		if(!extracted)
			extract();
		metaMap.put(fname, fvalue);
		dirty = true;
	}
	/**
	 * Also removes the text-field mark, so re-adding the key as a plain field writes a scalar
	 * line.
	 */
	public void removeField(String fname)throws InvalidYamlDocException{
		if(!extracted)
			extract();
		metaMap.remove(fname);
		textFieldList.remove(fname);
		dirty = true;
	}
	
	/**
	 * Fields that refresh writes first, in insertion order, which the LinkedHashSet keeps.
	 */
	private final static Set<String> PriorityMetaSet = new LinkedHashSet<String>();
	
	static{
		PriorityMetaSet.add(SDYaml.METANAME_DID);
		PriorityMetaSet.add(SDYaml.METANAME_AUTHOR);
		PriorityMetaSet.add(SDYaml.METANAME_LANGUAGE);
		PriorityMetaSet.add(SDYaml.METANAME_DATA_SOURCE);
		PriorityMetaSet.add(SDYaml.METANAME_CONTENT_TYPE);
		PriorityMetaSet.add(SDYaml.METANAME_CLASSNAME);
		// METANAME_CONTENT_TIME and METANAME_PUBLISH_TIME hold the same string, so both name this
		// single entry.
		PriorityMetaSet.add(SDYaml.METANAME_CONTENT_TIME);
		PriorityMetaSet.add(SDYaml.METANAME_TITLE);
		PriorityMetaSet.add(SDYaml.METANAME_URL);
		PriorityMetaSet.add(SDYaml.METANAME_ABSTRACT);
	}
	/**
	 * Rewrites raw from metaMap in this order: start marker, priority scalar fields in set order,
	 * remaining scalar fields in HashMap order, each text field as a list, then the end marker.
	 * Example: did=1, x=2 and text field body "a\nb" give "--- \ndid: 1\nx: 2\nbody: \n  - a\n  -
	 * b\n... \n". Values are written as they are, with no quoting.
	 */
	public void refresh(){
		StringBuilder sb = new StringBuilder(1024);
		sb.append(YAML_START_FLAG);
		for(String m: PriorityMetaSet){
			String value = metaMap.get(m);
			// A priority key that is marked as text is skipped here and written later as a list.
			if(value!=null && !textFieldList.contains(m)){
				sb.append(m);
				sb.append(":").append(" ");
				sb.append(value);
				sb.append('\n');
			}
		}
		for (java.util.Map.Entry<String, String> e : metaMap.entrySet()) {
			if (textFieldList.contains(e.getKey()))
				continue;
			if(PriorityMetaSet.contains(e.getKey()))
				continue;
			sb.append(e.getKey());
			sb.append(":").append(" ");
			sb.append(e.getValue());
			sb.append('\n');
		}
		for (String key : textFieldList) {
			appendbody(sb, key);
		}
		sb.append(YAML_END_FLAG);
		raw  = sb.toString().getBytes(CharsetExt.CHARSET_UTF_8);
		dirty = false;
		// The map now matches raw, so extracted is set and no reparse happens.
		extracted = true;
	}
	/**
	 * Splits the value on '\n' and writes one list item per piece; a trailing newline gives a
	 * final empty item, and an absent value writes nothing.
	 */
	private void appendbody(StringBuilder sb,String metanameBody){
		String body = metaMap.get(metanameBody);
		if (body != null) {
			sb.append(metanameBody);
			sb.append(":").append(" \n");

			StringBuilder buffer = new StringBuilder(128);
			for (int i = 0; i < body.length(); i++) {
				char ch = body.charAt(i);
				if (ch == '\n') {
					sb.append(YAML_TEXT_FLAG);
					sb.append(buffer.toString());
					sb.append('\n');
					buffer = new StringBuilder(128);
					continue;
				}
				buffer.append(ch);
			}
			sb.append(YAML_TEXT_FLAG);
			sb.append(buffer.toString());
			sb.append('\n');
		}
	}
	/**
	 * 从yaml文档获取对应字段的值（String）
	 * 
	 * @param metaName yaml元字段名称
	 * @return 字符串字段的值，若没找到，则为null
	 * @throws InvalidYamlDocException
	 */
	public String get(String metaName) throws InvalidYamlDocException {
		if (!extracted) {
			extract();
		}

		return metaMap.get(metaName);
	}
	/**
	 * 设置/增加一个字段。多行字段的换行符请为\n。
	 * @param metaName 字段名
	 * @param metaValue 字段值
	 */
	public void setField(String metaName, String metaValue) {
		// Null names or values are ignored. Line endings are turned into \n, so "a\r\nb" becomes
		// "a\nb" and is stored as a text field; a single-line value is added as a plain field, but
		// a key already marked as text keeps its mark.
		if(metaName!=null && metaValue!=null)
			try {
				metaValue = metaValue.replaceAll("\r\n", "\n").replaceAll("\r",
						"\n");
				if (metaValue.contains("\n"))
					addTextField(metaName, metaValue);
				else
					addField(metaName, metaValue);
			} catch (InvalidYamlDocException e) {
				// A parse error is printed and the edit is dropped.
				e.printStackTrace();
			}
	}
	/**
	 * 从yaml文档获取对应字段的值（String）
	 * 
	 * @param metaName yaml元字段名称
	 * @return 字符串字段的值，若没找到，则为null
	 */
	public String getField(String metaName) {
		// Same as get, but returns null after printing the trace when raw cannot be parsed.
		try {
			return get(metaName);
		} catch (InvalidYamlDocException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取原yaml文档中的服务器唯一标识。
	 * 
	 * @return 返回此yaml文档中的服务器唯一标识uid的值
	 * @throws InvalidYamlDocException 如果yaml文档中不存在uid字段，则抛出此异常。
	 */
	public String getUid() throws InvalidYamlDocException {
		if (!extracted)
			extract();

		// Looks up the literal key uid, which has no constant of its own.
		String uid = metaMap.get("uid");
		if (uid != null)
			return uid;
		throw new InvalidYamlDocException("No uid found in this document");
	}
	/**
	 * 设置此yaml对象的偏移，用于记录从那里读取的
	 * @param offset  偏移
	 */
	public void setOffset(long offset) {
		this.offset = offset;
	}
	/**
	 * @return 此yaml对象从那里读取的经记录的偏移.
	 */
	public long getOffset() {
		return offset;
	}
	
	/**
	 * @return 文档数据的长度（字节数）
	 */
	public int getLength() {
		// Refreshes first so the length includes pending edits; returns 0 when there are no bytes.
		if(dirty)
			refresh();
		return raw == null ? 0 : raw.length;
	}
	/**
	 * @return Document中的元字段Map，key为String，value为String。业务字段
	 *         
	 */
	public Map<String, String> metaMap() throws InvalidYamlDocException {
		if (!extracted)
			extract();

		// Returns the live map; changes made through it do not set dirty, so refresh will not run
		// for them.
		return metaMap;
	}
	/**
	 * @see Map#keySet()
	 */
	public Set<String> keySet() throws InvalidYamlDocException {
		if (!extracted)
			extract();
		return metaMap.keySet();
	}
	/**
	 * @see Map#entrySet()
	 */
	public Set<Map.Entry<String, String>> entrySet()
			throws InvalidYamlDocException {
		if (!extracted)
			extract();
		return metaMap.entrySet();
	}
	/**
	 * @see #metaMap()
	 */
	public Map<String, String> getMetaMap() throws InvalidYamlDocException {
		if (!extracted)
			extract();
		return metaMap;
	}
	/**
	 * @see Map#containsKey(Object)
	 */
	public boolean containsKey(Object key) throws InvalidYamlDocException {
		if (!extracted)
			extract();
		return metaMap.containsKey(key);
	}
	/**
	 * @see Map#containsValue(Object)
	 */
	public boolean containsValue(Object value)
			throws InvalidYamlDocException {
		if (!extracted)
			extract();
		return metaMap.containsValue(value);
	}
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		if(dirty)
			refresh();
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode gives 0 for a null raw; hashing the serialized bytes keeps this
		// consistent with equals.
		result = prime * result + Arrays.hashCode(raw);
		return result;
	}
	
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SDYaml))
			return false;
		SDYaml other = (SDYaml) obj;
		// Both sides are refreshed so that pending edits count; two documents with the same fields
		// but differently written raw text compare unequal.
		if (dirty)
			refresh();
		if (other.dirty)
			other.refresh();

		if (!Arrays.equals(raw, other.raw))
			return false;
		return true;
	}
	/**
	 * 获取yaml文档的utf-8编码原始字节格式；
	 * 
	 * @return
	 */
	public byte[] getRaw() {
		if(dirty)
			refresh();
		return raw;
	}
	
	
	/**
	 * Creates an instance of clz and copies each field into it by name; a creation failure is
	 * wrapped in SDYamlException.
	 */
	public <T> T toObject(Class<T> clz)throws SDYamlException{
		try {
			T t= InstanceCreator.createInstance(clz);
			return fillFields2Object(this,t);
		} catch (B5mException e) {
			throw new SDYamlException(e.getMessage(),e);
		}
	}
	public <T> T toObject()throws B5mException{
		// The class to build comes from the document itself, as written by converte2Yaml.
		String class_name = this.getField(METANAME_YAML_MAP_CLASS);
		if(class_name==null)
			throw new SDYamlException("Can not find map class name:"+METANAME_YAML_MAP_CLASS);
		T t= InstanceCreator.createInstance(class_name);
		return fillFields2Object(this,t);
	}
	public static <T> T fillFields2Object(SDYaml yaml,T t) throws InvalidYamlDocException{
		POJOHelper helper = new POJOHelper(t.getClass());
		// Each field except the class-name field is passed as text to POJOHelper.setFieldTxtValue
		// under its key.
		for(java.util.Map.Entry<String, String> entry : yaml.getMetaMap().entrySet())
			if(!SDYaml.METANAME_YAML_MAP_CLASS.equals(entry.getKey()))
				helper.setFieldTxtValue(t,entry.getKey(), entry.getValue());
		return t;
	}
	/**
	 * <p>  对象转化为Yaml。要求对象的get方法是带有缺省合法结构（空构造的public）的类。注意对于方法才有效，不是内部字段</p>
	 * @param t 被设置的POJO的对象
	 * @return Yaml对象
	 * @throws InvalidYamlDocException 不识非法的yaml抛此异常
	 */
	public static SDYaml converte2Yaml(Object t) throws InvalidYamlDocException{
		POJOHelper helper = new POJOHelper (t.getClass());
		// The new document has no raw, so the adds leave it dirty and its bytes are built by
		// refresh on the first getRaw, getLength or toString. The class name is stored first so
		// that toObject() can rebuild the object.
		SDYaml yaml = new SDYaml();
		yaml.addField(METANAME_YAML_MAP_CLASS, t.getClass().getName());
		for(String s : helper.getGetFields()){
			Object o = helper.getFieldValue(t, s);
			String svalue= TypeExt.convertePrimitive2String(o);
			yaml.addField(s, svalue);
		}
		return yaml;
	}
	/**
	 * 返回yaml.length() 个字符的字符串.
	 * @see Object#toString()
	 */
	public String toString() {
		if(dirty)
			refresh();
		// Refreshes so pending edits appear in the text; returns "" when there are no bytes.
		return raw == null ? "" : new String(raw,CharsetExt.CHARSET_UTF_8);
	}
	/**
	 * <p>产生一个hash did。同一篇文档具有同样的can。该给did确保同样的内容不可以产生不同的did。（如：如果只用title
	 * 。那么如果title相同，则认为是同一篇文档，这可能并不符合业务要求）。内部使用了：title、abs、index_body、body、subtitle来产生</p>。
	 * 
	 * @param yaml 文档对象
	 * @return 操作等同于StringExt.hash2Long
	 */
	public static long generateDid(SDYaml yaml){
		// Builds a key from "did" followed by "_" and the value of each present field, in the
		// order title, abstract, index_body, body, subtitle, then hashes it. Example: a document
		// with only title "T" and body "B" gives "did_T_B". If parsing fails, the hash is taken
		// over the current time and a random UUID, so the result differs on every call.
		StringBuilder sb;
		try {
			String title = yaml.get(SDYaml.METANAME_TITLE);
			String sub_title = yaml.get(SDYaml.METANAME_SUB_TITLE);
			String abs = yaml.get(SDYaml.METANAME_ABSTRACT);
			String index_body = yaml.get(SDYaml.METANAME_INDEX_BODY);
			String body = yaml.get(SDYaml.METANAME_DISPLAY_BODY);
			sb = new StringBuilder();
			sb.append("did");
			if(title!=null)
				sb.append("_").append(title);
			if(abs!=null)
				sb.append("_").append(abs);
			if(index_body!=null)
				sb.append("_").append(index_body);
			if(body!=null)
				sb.append("_").append(body);
			if(sub_title!=null)
				sb.append("_").append(sub_title);
			return StringExt.hash2Long(sb.toString());
		} catch (InvalidYamlDocException e) {
			e.printStackTrace();
		}
		return StringExt.hash2Long(System.currentTimeMillis()+"_"+UUID.randomUUID());
	}
}

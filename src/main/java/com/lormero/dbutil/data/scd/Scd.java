/*
 * Holds one Scd document as raw UTF-8 bytes and parses them into a field map only when a field is
 * first read. Parsing goes through ScdLoader, and field names are stored without their angle
 * brackets; every named lookup and edit strips them, so "<Title>" and "Title" reach the same
 * entry. Edits mark the document dirty, and getRaw or hashCode then rebuild the bytes from the map
 * through refresh, which keeps the bytes and the map in step. A document can also be copied onto a
 * plain object through POJOHelper or hashed into a long id.
 */
package com.lormero.dbutil.data.scd;

import com.lormero.dbutil.B5mException;
import com.lormero.dbutil.java.POJOHelper;
import com.lormero.dbutil.lang.CharsetExt;
import com.lormero.dbutil.lang.InstanceCreator;
import com.lormero.dbutil.lang.StringExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class Scd{
	/**
	 * Parsed fields keyed by bracket-free name; created by extract and cleared, not replaced, by
	 * setContent, so a map returned earlier is emptied too.
	 */
	protected Map<String, String> metaMap;
	/**
	 * Source bytes; refresh replaces them after edits, and getLength reports their size.
	 */
	protected byte[] raw = null;
	/**
	 * True once raw has been parsed into metaMap; while false, each accessor calls extract first.
	 */
	protected boolean extracted=false;
	protected long offset;
	/**
	 * Set by addField and removeField; getRaw and hashCode rebuild raw while it is set.
	 */
	protected boolean dirty=false;
	/**
	 * Bracket-free names of multi-line fields; a TreeSet, so refresh writes them in sorted name
	 * order after all other fields.
	 */
	protected Set<String> textFieldList=new TreeSet<String>();
	private static final String SW="<";
	private static final String EW=">";
	public static final String METANAME_SCD_MAP_CLASS="b5m__scd__object__";
	
	/**
	 * Replaces the document and discards parsed state, so the next read parses the new bytes; text
	 * is encoded as UTF-8.
	 */
	public void setContent(String scdsTxt) throws UnsupportedEncodingException {
		this.raw = scdsTxt.getBytes(CharsetExt.CHARSET_UTF_8);
		if(metaMap!=null)
			metaMap.clear();
		textFieldList.clear();
		extracted = false;
		dirty=false;
	}
	
	public void setContent(byte[] rawBytes) {
		this.raw = rawBytes;
		if(metaMap!=null)
			metaMap.clear();
		textFieldList.clear();
		extracted = false;
		dirty=false;
	}
	
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public static class InvalidScdDocException extends B5mException{

		private static final long serialVersionUID = -6912524255241198608L;
		public InvalidScdDocException(String message) {
			super(message);
		}
	}
	
	public static final String METANAME_DOCID = SW + "DOCID"+EW;
	public static final String METANAME_CID = SW + "Cid"+EW;
	public static final String METANAME_PID = SW + "Pid"+EW;
	public static final String METANAME_URL = SW + "Url"+EW;
	public static final String METANAME_TITLE = SW + "Title"+EW;
	public static final String METANAME_SOURCE = SW + "Source"+EW;
	public static final String METANAME_BRAND = SW + "Brand"+EW;
	public static final String METANAME_CATEGORY = SW + "Category"+EW;
	public static final String METANAME_PICTURE = SW + "Picture"+EW;
	public static final String METANAME_ORIGINAL_CATEGORY = SW + "OriginalCategory"+EW;
	public static final String METANAME_CONTENT = SW + "Content"+EW;
	public static final String METANAME_ATTRIBUTE = SW + "Attribute"+EW;
	public static final String METANAME_DATTRIBUTE = SW + "DAttribute"+EW;
	public static final String METANAME_DISPLAYA_ATTRIBUTE = SW + "DisplayAttribute"+EW;
	public static final String METANAME_FILTER_ATTRIBUTE = SW + "FilterAttribute"+EW;
	public static final String METANAME_PRICE = SW + "Price"+EW;
	public static final String METANAME_MARKETTIME = SW + "MarketTime"+EW;
	
	/**
	 * A null name throws ScdDocException; otherwise the brackets are removed and the lookup goes
	 * through demand.
	 */
	public String get(String metaName) throws InvalidScdDocException, ScdDocException{
		if(metaName==null){
			throw new ScdDocException("You get input type can not support !");
		}
		metaName=metaName.replace(EW, "").replace(SW, "");
		return demand(metaName);
	}

	/**
	 * Parses on first use and returns null for a field that is absent.
	 */
	public String demand( String metaName) throws InvalidScdDocException {
		if (!extracted)
			extract();
		return (metaMap.get(metaName));
	}

	
	/**
	 * Fills metaMap from raw through ScdLoader. With raw null it only creates the empty map and
	 * leaves extracted false, so later calls try again.
	 */
	protected  void extract() throws InvalidScdDocException {
		if (metaMap == null)
			metaMap = new HashMap<String, String>();
		if (raw == null || extracted)
			return;
		
		Map<Object,Object> obj=null;
		try {
			obj = ScdLoader.load(new ByteArrayInputStream(raw));
		} catch (ScdDocException e1) {
			// Loader failures are rethrown as InvalidScdDocException; appending "" turns a null
			// message into the text "null".
			throw new InvalidScdDocException(e1.getMessage() + "");
		} catch (IOException e1) {
			throw new InvalidScdDocException(e1.getMessage() + "");
		}
		
		for (Entry<Object, Object> e : obj.entrySet()) {
			Object key=e.getKey();
			Object value=e.getValue();
			if(key==null){
				continue;
			}
			// A list value becomes its elements joined by newlines, with null elements as empty
			// text and an empty list as "", and its name is recorded as a text field.
			if(value instanceof List){
				StringBuilder sb=null;
				for(Object o:(List)value){
					if (sb != null) {
						sb.append('\n');
					} else {
						sb = new StringBuilder();
					}
					sb.append(o==null?"":o.toString());
				}
				metaMap.put(key.toString(),sb==null?"":sb.toString());
				textFieldList.add(key.toString());
			}else if(key!=null&&value!=null){
				metaMap.put(key.toString(), value.toString());
			}
		}
		
		dirty=false;
		extracted = true;
	}
	
	/**
	 * Insertion order is kept, so refresh writes DOCID first, which ScdLoader needs on the first
	 * line to accept the document.
	 */
	private static final Set<String> PriorityMetaSet =new LinkedHashSet<String>();
	
	static{
		PriorityMetaSet.add(METANAME_DOCID);
		PriorityMetaSet.add(METANAME_CID);
		PriorityMetaSet.add(METANAME_PID);
		PriorityMetaSet.add(METANAME_URL);
		PriorityMetaSet.add(METANAME_TITLE);
		PriorityMetaSet.add(METANAME_SOURCE);
		PriorityMetaSet.add(METANAME_BRAND);
		PriorityMetaSet.add(METANAME_CATEGORY);
		PriorityMetaSet.add(METANAME_PICTURE);
		PriorityMetaSet.add(METANAME_ORIGINAL_CATEGORY);
		PriorityMetaSet.add(METANAME_CONTENT);
		PriorityMetaSet.add(METANAME_ATTRIBUTE);
		PriorityMetaSet.add(METANAME_DATTRIBUTE);
		PriorityMetaSet.add(METANAME_DISPLAYA_ATTRIBUTE);
		PriorityMetaSet.add(METANAME_FILTER_ATTRIBUTE);
		PriorityMetaSet.add(METANAME_PRICE);
		PriorityMetaSet.add(METANAME_MARKETTIME);
	}
	
	/**
	 * Stores the field, then records it as a text field so refresh writes it last.
	 */
	public void addTextField(String fname,String fvalue) throws InvalidScdDocException{
		addField(fname, fvalue);
		textFieldList.add(fname.replace(SW, "").replace(EW, ""));
	}
	
	/**
	 * Parses first so the new value is not lost when extract later reloads the map; a value for an
	 * existing name replaces the old one.
	 */
	public void addField(String fname,String fvalue) throws InvalidScdDocException{
		if (!extracted)
			extract();
		if(fname.contains(SW)){
			fname=fname.replace(SW, "");
		}
		if(fname.contains(EW)){
			fname=fname.replace(EW, "");
		}
		metaMap.put(fname, fvalue);
		dirty=true;
	}
	
	/**
	 * Drops the field from both the map and the text-field set, so refresh no longer writes it.
	 */
	public void removeField(String fname) throws InvalidScdDocException{
		if (!extracted)
			extract();
		fname=fname.replace(SW, "").replace(EW, "");
		metaMap.remove(fname);
		textFieldList.remove(fname);
		dirty=true;
	}
	
	public int getLength() {
		return raw == null ? 0 : raw.length;
	}

	/**
	 * Unlike get, a missing DOCID throws instead of returning null.
	 */
	public String getDocId() throws InvalidScdDocException, ScdDocException {
		String docId = get(METANAME_DOCID);
		if (docId != null)
			return docId;
		throw new InvalidScdDocException("No doc id found in this scd");
	}
	
	//all meta,value pairs
	public Map<String,String> getMetaMap() throws InvalidScdDocException{
		// Returns the live map, so changes made through it skip the dirty flag and do not reach
		// getRaw until another edit triggers refresh.
		if(!extracted){
			extract();
		}
		return metaMap;
	}
	
	/**
	 * Rebuilds the bytes first if fields were edited since the last parse or rebuild.
	 */
	public byte[] getRaw() {
		if (dirty) {
			refresh();
		}
		return raw;
	}
	
	/**
	 * Hashes the current bytes, rebuilt first when dirty, so two documents with the same
	 * serialized form share a hash.
	 */
	@Override
	public int hashCode() {
		if(dirty){
			refresh();
		}
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(raw);
		return result;
	}
	
	/**
	 * Serializes metaMap back to "<name>value" lines in three passes: priority fields in their
	 * fixed order, then other single-line fields in map iteration order, then text fields.
	 */
	public void refresh() {
		StringBuilder sb = new StringBuilder(1024);
		
		// Priority names hold brackets while map keys do not, so each name is stripped before
		// lookup; priority fields marked as text are left for the last pass.
		for (String m : PriorityMetaSet) {
			String value=metaMap.get(m.replace(SW, "").replace(EW, ""));
			if (value != null && !textFieldList.contains(m.replace(SW, "").replace(EW, ""))) {
				sb.append(m).append(value).append('\n');
			}
		}
		// The bracketed-name check keeps priority fields from being written a second time.
		for (Entry<String, String> e : metaMap.entrySet()) {
			if (!textFieldList.contains(e.getKey())&&!PriorityMetaSet.contains(SW+e.getKey()+EW)) {
				sb.append(SW).append(e.getKey()).append(EW).append(e.getValue()).append('\n');
			}
		}
		// Text fields come last, each written whole after its name.
		for (String key : textFieldList) {
			String value = metaMap.get(key);
			if (value != null) {
				sb.append(SW).append(key).append(EW).append(value).append('\n');
			}
		}
		// The rebuilt bytes match the map, so the document counts as parsed and clean.
		this.raw = sb.toString().getBytes(CharsetExt.CHARSET_UTF_8);
		dirty=false;
		extracted=true;
	}

	/**
	 * Same result as getMetaMap.
	 */
	public Map<String, String> metaMap() throws InvalidScdDocException{
		if(!extracted){
			extract();
		}
		return this.metaMap;
	}
	
	public long getOffset() {
		return offset;
	}

	public Set<String> keySet() throws InvalidScdDocException {
		if (!extracted)
			extract();
		return this.metaMap.keySet();
	}

	public Set<Entry<String, String>> entrySet() throws InvalidScdDocException {
		if (!extracted)
			extract();
		return this.metaMap.entrySet();
	}

	public boolean containsKey(Object key) throws InvalidScdDocException {
		if (!extracted)
			extract();
		return this.metaMap.containsKey(key);
	}

	public boolean containsValue(Object value) throws InvalidScdDocException {
		if (!extracted)
			extract();
		return this.metaMap.containsValue(value);
	}
	
	/**
	 * Null name or value does nothing. Line breaks are normalized to "\n"; a value that still
	 * spans lines becomes a text field, and parse errors are printed and swallowed.
	 */
	public void setField(String metaName, String metaValue){
		if(metaName!=null&&metaValue!=null){
			try {
				// Example: "a\r\nb\rc" becomes "a\nb\nc", so the value is stored as a text field.
				metaValue=metaValue.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
				if(metaValue.contains("\n")){
					addTextField(metaName, metaValue);
				}else{
					addField(metaName, metaValue);
				}
			} catch (InvalidScdDocException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null both for an absent field and for a document that fails to parse; the error is
	 * only printed.
	 */
	public String getField(String metaName){
		try {
			return get(metaName);
		} catch (InvalidScdDocException e) {
			e.printStackTrace();
		} catch (ScdDocException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//从普通的Scd对象转换成用户指定的对象
	public <T> T toObject() throws B5mException{
		// The target class comes from the document's own class-name field, and no instance is
		// built when that field is absent.
		String className=this.getField(METANAME_SCD_MAP_CLASS);
		if(className==null){
			throw new ScdDocException("Can not find map class name:" + METANAME_SCD_MAP_CLASS);
		}
		T t=InstanceCreator.createInstance(className);
		return fillFields2Object(this,t);
	}
	
	/**
	 * Any failure in building or filling the instance is rethrown as ScdDocException with the
	 * original as cause.
	 */
	public <T> T toObject(Class<T> clz) throws ScdDocException{
		try {
			T t=InstanceCreator.createInstance(clz);
			return fillFields2Object(this,t);
		} catch (B5mException e) {
			throw new ScdDocException(e.getMessage(), e);
		}
	}
	
	/**
	 * Hands each field except the class-name entry, as name and text value, to POJOHelper for the
	 * target's class, and returns the same object it was given.
	 */
	public static <T> T fillFields2Object(Scd scd,T t) throws InvalidScdDocException{
		POJOHelper helper=new POJOHelper(t.getClass());
        for(Entry<String, String> entry:scd.getMetaMap().entrySet()){
        	if(METANAME_SCD_MAP_CLASS.equals(entry.getKey())){
        		continue;
        	}
        	helper.setFieldTxtValue(t, entry.getKey(),entry.getValue());
        }
        return t;
	}
	
	/**
	 * Hashes "did" joined by underscores with title, url, attribute and category, skipping absent
	 * ones. Example: title "A", category "B", no url or attribute gives "did_A_B".
	 */
	public static long generateDid(Scd scd) throws ScdDocException{
		try{
			String title = scd.get(Scd.METANAME_TITLE);
			String url = scd.get(Scd.METANAME_URL);
			String attribute = scd.get(Scd.METANAME_ATTRIBUTE);
			String category = scd.get(Scd.METANAME_CATEGORY);
			StringBuilder sb=new StringBuilder();
			sb.append("did");
			if (title != null) {
				sb.append("_").append(title);
			}
			if (url != null) {
				sb.append("_").append(url);
			}
			if (attribute != null) {
				sb.append("_").append(attribute);
			}
			if (category != null) {
				sb.append("_").append(category);
			}
			return StringExt.hash2Long(sb.toString());
		}catch(InvalidScdDocException e){
			// When the document cannot be parsed, the id is hashed from the current time and a
			// random UUID, so it differs on every call.
			e.printStackTrace();
			return StringExt.hash2Long(System.currentTimeMillis()+"_"+UUID.randomUUID());
		}
	}
	
	/**
	 * Prints the hash of a fixed string and of a random time-and-UUID string.
	 */
	public static void main(String[] args){
			System.out.println(StringExt.hash2Long("someone@mail.example"));
			System.out.println(StringExt.hash2Long(System.currentTimeMillis()+"_"+UUID.randomUUID()));
	}

}

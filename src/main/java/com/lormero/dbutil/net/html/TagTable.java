/*
 * Builds an HTML table from string lists: setHeader makes one row of th cells, replacing any
 * earlier header, and each addTableLine call appends a row of td cells. Rendering writes the
 * header first, then the data rows in insertion order, each on its own line.
 */
package com.lormero.dbutil.net.html;

import java.util.ArrayList;
import java.util.List;

public class TagTable extends AbstractCommonTag {

	TagTr headTr=null;
	List<TagTr> datas=new ArrayList<TagTr>();
	
	public TagTable() {
		super("table");
		this.tagNeedNewLine=true;
	}
	
	
	public void setHeader(List<String> header){
		TagTr ttr=new TagTr(false);
		for(String s : header){
			ttr.addCellContent(s);
		}
		headTr=ttr;
	}
	
	public void addTableLine(List<String> data){
		TagTr ttr=new TagTr();
		for(String s : data){
			ttr.addCellContent(s );
		}
		datas.add(ttr);
	}


	/**
	 * Counts data rows only; the header row is not included.
	 */
	public int size() {
		return datas.size();
	}
	
	@Override
	protected void appendTagContent(StringBuilder sb){
		if(headTr!=null)
			sb.append(headTr.toString()).append("\n");
		for(TagTr ttr : datas){
			sb.append(ttr.toString()).append("\n");
		}
	}
}

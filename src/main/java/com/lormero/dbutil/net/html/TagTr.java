/*
 * Package-private table row whose cells all share one tag name: td by default, or th when built
 * with false. Cells render in insertion order, each followed by a space.
 */
package com.lormero.dbutil.net.html;

import java.util.ArrayList;
import java.util.List;

class TagTr extends AbstractCommonTag {
	String cellTagName="td";
	List<TagTx> cells=new ArrayList<TagTx>();
	public TagTr() {
		super("tr");
	}

	public TagTr(boolean isCellTd) {
		super("tr");
		if(isCellTd){
			cellTagName="td";
		}else{
			cellTagName="th";
		}
	}
	
	public void addCellContent(String content){
		TagTx tt=new TagTx(cellTagName);
		tt.setContent(content);
		this.cells.add(tt);
	}
	
	@Override
	protected void appendTagContent(StringBuilder sb){
		for(TagTx tt : cells){
			sb.append(tt.toString()).append(" ");
		}
	}
}

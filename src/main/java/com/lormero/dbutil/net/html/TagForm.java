/*
 * Builds a form tag that holds one labelled text input per added pair, in the order added,
 * followed by a submit button.
 */
package com.lormero.dbutil.net.html;

import com.lormero.dbutil.container.DbPair;

import java.util.ArrayList;
import java.util.List;

public class TagForm extends AbstractCommonTag {
	
	List<DbPair<String,String>> inputLable=new ArrayList<DbPair<String,String>>();

	public TagForm( ){
		super("form");
		setTagNeedNewLine(true);
	}
	
	public void addInputLable(String lable,String value){
		inputLable.add(new DbPair<String,String>(lable,value));
	}

	@Override
	protected void appendTagContent(StringBuilder sb) {
		for(DbPair<String, String> lablevalue : inputLable){
			sb.append(lablevalue.getName()).append(":");
			// Every input is named sql and carries the escaped value, so a submitted form sends
			// all values under that one name.
			sb.append("<input name=sql value=\"").append(escapeAttribute(lablevalue.getValue())).append("\" size=400/><br>").append("\n");
		}
		sb.append("<input type=submit>");
	}
	
}

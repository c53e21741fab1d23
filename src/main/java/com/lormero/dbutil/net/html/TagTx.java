package com.lormero.dbutil.net.html;

/**
 * One table cell, td or th, with its content written between its tags.
 */
class TagTx extends AbstractCommonTag {
	String content = null;

	public TagTx(String cellTagName) {
		super(cellTagName);
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected void appendTagContent(StringBuilder sb) {
		if (content != null) {
			sb.append(content);
		}
	}
}

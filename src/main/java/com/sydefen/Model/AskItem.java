/*
 * Holds one question entry: numeric id, content, comment text and a creation time kept as a
 * string, so no date parsing happens here. It has plain getters and setters only.
 */
package com.sydefen.Model;

public class AskItem {
	private int id;
	private String content;
	private String comment;
	private String createtime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}

/*
 * Plain mutable holder of five strings, title, title url, content, image url and url, each read
 * and written through a matching getter and setter; it does not extend Info.
 */
package com.sydefen.Model;

public class ShareInfo {
	private String title;
	private String titleurl;
	private String content;
	private String imageurl;
	private String url;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Accessor names use TitleUrl and ImageUrl casing while the fields themselves are all
	 * lowercase.
	 */
	public String getTitleUrl() {
		return titleurl;
	}
	public void setTitleUrl(String titleurl) {
		this.titleurl = titleurl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return imageurl;
	}
	public void setImageUrl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

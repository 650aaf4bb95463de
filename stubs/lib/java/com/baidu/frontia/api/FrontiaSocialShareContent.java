// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent, written for this project: the SDK
// is not served by any registry. What is shared: a title, a text and a link.
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {
	String title;
	String content;
	String linkUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}

/*
 * Holds one template message's id, source and content as strings. Each starts as "-2" until its
 * setter is called.
 */
package sellevo.aih.adapter.faxin;

/**
 * 模板信息：编码、来源和内容
 */
public class MessagePageBean {
	private String id = "-2";
	private String source = "-2";//来源
	private String content = "-2";//信息内容
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

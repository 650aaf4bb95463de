/*
 * Row holder for one information-library message: content, picture address, ssfl, source, obtain
 * time and two integer types. Only id, content and source have getters, so those are the only
 * fields read back through this class.
 */
package sellevo.aih.db.entity;

import java.util.Date;

/**
 * 信息库短信（Msg_List 表）
 */
public class MsgList {
	private String id;
	private int sortId;
	private String msgContent;
	private String picAddress;
	private String ssfl;
	private String source;
	private Date obtainTime;
	/**
	 * readType and msgType are plain ints, and no set of allowed values is defined here.
	 */
	private int readType;
	private int msgType;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}
	public void setSsfl(String ssfl) {
		this.ssfl = ssfl;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setObtainTime(Date obtainTime) {
		this.obtainTime = obtainTime;
	}
	public void setReadType(int readType) {
		this.readType = readType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}

/*
 * Row holder for one user draft: status, recipient info, send type, content, planned time and send
 * frequency. The planned time is a Date and the others are strings. There are no getters, so
 * values are set but not read back here.
 */
package sellevo.aih.db.entity;

import java.util.Date;

/**
 * 用户草稿（User_Draft 表）
 */
public class UserDraft {
	private String id;
	private int sortId;
	private String statua;
	private String recInfo;
	private String sendType;
	private String msgContent;
	private Date planTime;
	private String sendFreq;
	public void setId(String id) {
		this.id = id;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public void setStatua(String statua) {
		this.statua = statua;
	}
	public void setRecInfo(String recInfo) {
		this.recInfo = recInfo;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}
	public void setSendFreq(String sendFreq) {
		this.sendFreq = sendFreq;
	}
}

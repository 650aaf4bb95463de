/*
 * Row holder for one send-log entry: recipient id, number and name, message content, file
 * addresses, send type, planned and actual times, status and group id. Its nested enum spells out
 * seven of the column names as constants.
 */
package sellevo.aih.db.entity;

import java.util.Date;

/**
 * 发送记录（Sys_SendLog 表）
 */
public class SysSendLog {
	/**
	 * Sys_SendLog 表的列名
	 */
	public enum SysSendLogDbType {
		/**
		 * The constants keep the exact column spelling, including Statua, so name() yields the
		 * column string.
		 */
		ID, GroupID, Rec_ID, Rec_Name, Rec_Num, SendType, Statua
	}

	private String id;
	private String msgId;
	private String userId;
	private String recId;
	private String recNum;
	private String recName;
	private String msgContent;
	private String fileAdds;
	private int sendType;
	/**
	 * planTime, sendTime, statua, msgId and userId have setters but no getters, so they are
	 * written and not read back here.
	 */
	private Date planTime;
	private Date sendTime;
	private int statua;
	private String groupId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRecId() {
		return recId;
	}
	public void setRecId(String recId) {
		this.recId = recId;
	}
	public String getRecNum() {
		return recNum;
	}
	public void setRecNum(String recNum) {
		this.recNum = recNum;
	}
	public String getRecName() {
		return recName;
	}
	public void setRecName(String recName) {
		this.recName = recName;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getFileAdds() {
		return fileAdds;
	}
	public void setFileAdds(String fileAdds) {
		this.fileAdds = fileAdds;
	}
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public void setStatua(int statua) {
		this.statua = statua;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

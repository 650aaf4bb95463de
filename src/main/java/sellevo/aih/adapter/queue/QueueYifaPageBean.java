/*
 * Holds one sent queue entry: send-record id, send-group code, content and actual send time, all
 * strings defaulting to "-2". It matches the unsent holder, with sendTime in place of planTime.
 */
package sellevo.aih.adapter.queue;

// 
// 已发
// 
public class QueueYifaPageBean {
	private String id = "-2";//发送记录编码
	private String groupId = "-2";//发送组编码
	private String content = "-2";//信息内容
	private String sendTime = "-2";//发送时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}

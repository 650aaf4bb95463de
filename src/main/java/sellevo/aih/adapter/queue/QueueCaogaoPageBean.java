/*
 * Holds one draft queue entry: send-group code, message content and planned send time, all strings
 * starting at "-2".
 */
package sellevo.aih.adapter.queue;

// 
// 草稿
// 
public class QueueCaogaoPageBean {
	private String groupid = "-2";//发送组编码
	private String content = "-2";//信息内容
	private String planTime = "-2";//计划发送时间
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPlanTime() {
		return planTime;
	}
	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}
}

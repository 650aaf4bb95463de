/*
 * Holds one timing task: an int id, a send-group id and the start-time text. Only the start time
 * has a getter.
 */
package sellevo.aih.db.entity;

/**
 * 定时任务（timing_config 表），Start_Time 为毫秒数文本
 */
public class TimingConfig {
	private int id;
	private String groupId;
	private String startTime;
	public void setId(int id) {
		this.id = id;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}

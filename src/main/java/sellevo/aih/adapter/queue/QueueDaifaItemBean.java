/*
 * Serializable holder for one progress row: a completed count, a total, an id used as a group id
 * and a "date time" string. Its defaults are zero and "0" until the setters are called.
 */
package sellevo.aih.adapter.queue;

import java.io.Serializable;

// 
// 代发
// 
public class QueueDaifaItemBean implements Serializable{
	/**
	 * Together with progreeMax this gives the adapter's percent, value*100/max.
	 */
	private int progreeValue=0;//进度完成值
	private int progreeMax=0;//总进度
	private String progreeId="0";//	进度编码
	private String progreeTime="0";//进度标题显示至的时间
	public QueueDaifaItemBean(){}
	public int getProgreeValue() {
		return progreeValue;
	}
	public void setProgreeValue(int progreeValue) {
		this.progreeValue = progreeValue;
	}
	public int getProgreeMax() {
		return progreeMax;
	}
	public void setProgreeMax(int progreeMax) {
		this.progreeMax = progreeMax;
	}
	public String getProgreeId() {
		return progreeId;
	}
	public void setProgreeId(String progreeId) {
		this.progreeId = progreeId;
	}
	public String getProgreeTime() {
		return progreeTime;
	}
	public void setProgreeTime(String progreeTime) {
		this.progreeTime = progreeTime;
	}
}

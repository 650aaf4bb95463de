/*
 * Holds one progress entry: an id, content text, a time string, and an integer value measured
 * against an integer maximum, each with a plain getter and setter. WaitInfoBeanAdapter reads the
 * value and maximum to draw a percentage bar.
 */
package sellevo.aih.adapter.duilie;

import java.io.Serializable;

public class WaitInfoBean implements Serializable{

	
	private String progreeId;
	private String progreeContent;
	/**
	 * Denominator of the percentage worked out in WaitInfoBeanAdapter.getView, so it must be
	 * non-zero before a row is drawn.
	 */
	private int progreeMax;
	private int progreeValue;
	private String progreeTime;
	public String getProgreeTime() {
		return progreeTime;
	}
	public void setProgreeTime(String progreeTime) {
		this.progreeTime = progreeTime;
	}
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
	public String getProgreeContent() {
		return progreeContent;
	}
	public void setProgreeContent(String progreeContent) {
		this.progreeContent = progreeContent;
	}
	
	
}

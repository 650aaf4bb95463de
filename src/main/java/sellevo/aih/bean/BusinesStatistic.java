/*
 * Holds eight activity counters as strings, each starting at "0": batch SMS, received files, batch
 * email and weibo posts, each for the current month and in total. A new instance reads as all zero
 * before any setter runs. It implements Serializable, so instances can go through Java
 * serialization as they are.
 */
package sellevo.aih.bean;

import java.io.Serializable;

public class BusinesStatistic implements Serializable{
	/**
	 * The counters are Strings, not numbers, so callers must parse them before doing arithmetic.
	 * Any setter can replace the "0" default with null or with text that is not a number.
	 */
	private String smsCurMonthTotal="0"; //本月批量短信              
	private String smsTotal="0"; //按条发送总数             
	private String mmsCurMonthTotal="0"; //本月接收文件              
	private String mmsTotal="0"; //接收文件总数               
	private String emailCurMonthTotal="0"; //本月批量邮件       
	private String emailTotal="0"; //发送邮件总数                  
	private String weiboCurMonthTotal="0"; //本月微博发布              
	private String weiboTotal="0";//微博发布总数
	public String getSmsCurMonthTotal() {
		return smsCurMonthTotal;
	}
	public void setSmsCurMonthTotal(String smsCurMonthTotal) {
		this.smsCurMonthTotal = smsCurMonthTotal;
	}
	public String getSmsTotal() {
		return smsTotal;
	}
	public void setSmsTotal(String smsTotal) {
		this.smsTotal = smsTotal;
	}
	public String getMmsCurMonthTotal() {
		return mmsCurMonthTotal;
	}
	public void setMmsCurMonthTotal(String mmsCurMonthTotal) {
		this.mmsCurMonthTotal = mmsCurMonthTotal;
	}
	public String getMmsTotal() {
		return mmsTotal;
	}
	public void setMmsTotal(String mmsTotal) {
		this.mmsTotal = mmsTotal;
	}
	public String getEmailCurMonthTotal() {
		return emailCurMonthTotal;
	}
	public void setEmailCurMonthTotal(String emailCurMonthTotal) {
		this.emailCurMonthTotal = emailCurMonthTotal;
	}
	public String getEmailTotal() {
		return emailTotal;
	}
	public void setEmailTotal(String emailTotal) {
		this.emailTotal = emailTotal;
	}
	public String getWeiboCurMonthTotal() {
		return weiboCurMonthTotal;
	}
	public void setWeiboCurMonthTotal(String weiboCurMonthTotal) {
		this.weiboCurMonthTotal = weiboCurMonthTotal;
	}
	public String getWeiboTotal() {
		return weiboTotal;
	}
	public void setWeiboTotal(String weiboTotal) {
		this.weiboTotal = weiboTotal;
	}
}

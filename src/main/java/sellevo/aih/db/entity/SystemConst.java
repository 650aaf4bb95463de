/*
 * Holds the settings row: app and database version numbers, auto-login and send-service flags,
 * scan frequency, reminder count, mergeMail, defaultZC, defaultNC and their allow-blank values.
 * Most fields are strings; scan frequency and reminder count arrive as ints and are stored as
 * text.
 */
package sellevo.aih.db.entity;

/**
 * 系统常量配置（SystemConst 表）
 */
public class SystemConst {
	/**
	 * The app and database version numbers can only be set; of the version fields, only the name
	 * has a getter.
	 */
	private int appCurrentVer;
	private String appCurrentVerName;
	private int dbCurrentVer;
	private int autoLogin;
	private int sendService;
	// 扫描频率、提醒条数以文本保存，设置界面按字符串比较
	private String scanFreq;
	private String numRemind;
	private String mergeMail;
	private String defaultZC;
	private String defaultNC;
	private String ncAllowBlank;
	private String zcAllowBlank;
	public void setAppCurrentVer(int appCurrentVer) {
		this.appCurrentVer = appCurrentVer;
	}
	public String getAppCurrentVerName() {
		return appCurrentVerName;
	}
	public void setAppCurrentVerName(String appCurrentVerName) {
		this.appCurrentVerName = appCurrentVerName;
	}
	public void setDbCurrentVer(int dbCurrentVer) {
		this.dbCurrentVer = dbCurrentVer;
	}
	public int getAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}
	public int getSendService() {
		return sendService;
	}
	public void setSendService(int sendService) {
		this.sendService = sendService;
	}
	public String getScanFreq() {
		return scanFreq;
	}
	public void setScanFreq(int scanFreq) {
		// setScanFreq(30) makes getScanFreq return "30"; the field stays null until it is set.
		this.scanFreq = String.valueOf(scanFreq);
	}
	public String getNumRemind() {
		return numRemind;
	}
	public void setNumRemind(int numRemind) {
		// The same conversion applies: setNumRemind(0) stores "0", not empty text.
		this.numRemind = String.valueOf(numRemind);
	}
	public String getMergeMail() {
		return mergeMail;
	}
	public void setMergeMail(String mergeMail) {
		this.mergeMail = mergeMail;
	}
	public String getDefaultZC() {
		return defaultZC;
	}
	public void setDefaultZC(String defaultZC) {
		this.defaultZC = defaultZC;
	}
	public String getDefaultNC() {
		return defaultNC;
	}
	public void setDefaultNC(String defaultNC) {
		this.defaultNC = defaultNC;
	}
	public String getNcAllowBlank() {
		return ncAllowBlank;
	}
	public void setNcAllowBlank(String ncAllowBlank) {
		this.ncAllowBlank = ncAllowBlank;
	}
	public String getZcAllowBlank() {
		return zcAllowBlank;
	}
	public void setZcAllowBlank(String zcAllowBlank) {
		this.zcAllowBlank = zcAllowBlank;
	}
}

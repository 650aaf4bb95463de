/*
 * Holds one user's profile, Weibo account, contact details, addresses, workplace, status, type and
 * password, all as strings. Every field starts as "" rather than null, so getters on an unfilled
 * holder return empty text.
 */
package sellevo.aih.db.entity;

/**
 * 本地用户信息（User_Info 表），未登录时各字段为 ""
 */
public class UserInfo {
	/**
	 * serial, userName, userStatua, headImg, sinaWBMM and sort_ID have setters but no getters, so
	 * they are written only.
	 */
	private String serial = "";
	private String position = "";
	private String depName = "";
	private String comName = "";
	private String workAdd = "";
	private String homeAdd = "";
	private String sinaWBMM = "";
	private String sinaWB = "";
	private String email = "";
	private String mobNum = "";
	private String qq = "";
	private String sex = "";
	private String userName = "";
	private String userStatua = "";
	private String userType = "";
	/**
	 * Birthday is text here, unlike the Date in AddressInfo, so it is kept exactly as given.
	 */
	private String birthday = "";
	private String headImg = "";
	private String password = "";
	private String userSign = "";
	private String userNickName = "";
	private String userRealName = "";
	/**
	 * The id defaults to "", so a holder read before it is filled gives an empty id, not null.
	 */
	private String id = "";
	/**
	 * sort_ID is a string, unlike the int sortId of the table holders.
	 */
	private String sort_ID = "";
	/**
	 * Each setter stores the value as passed, so a null argument replaces the "" default with
	 * null.
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getDepName() {
		return depName;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public String getComName() {
		return comName;
	}
	public void setComName(String comName) {
		this.comName = comName;
	}
	public String getWorkAdd() {
		return workAdd;
	}
	public void setWorkAdd(String workAdd) {
		this.workAdd = workAdd;
	}
	public String getHomeAdd() {
		return homeAdd;
	}
	public void setHomeAdd(String homeAdd) {
		this.homeAdd = homeAdd;
	}
	public void setSinaWBMM(String sinaWBMM) {
		this.sinaWBMM = sinaWBMM;
	}
	public String getSinaWB() {
		return sinaWB;
	}
	public void setSinaWB(String sinaWB) {
		this.sinaWB = sinaWB;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobNum() {
		return mobNum;
	}
	public void setMobNum(String mobNum) {
		this.mobNum = mobNum;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserStatua(String userStatua) {
		this.userStatua = userStatua;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSort_ID(String sort_ID) {
		this.sort_ID = sort_ID;
	}
}

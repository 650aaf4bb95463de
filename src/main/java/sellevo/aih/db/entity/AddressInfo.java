/*
 * Row holder for one address-book contact: names, head image, birthday, phone, QQ, email, Weibo,
 * addresses, company, department, position and ssfl. Only setters exist, so none of these values
 * can be read back through this class.
 */
package sellevo.aih.db.entity;

import java.util.Date;

/**
 * 通讯录联系人（Address_Info 表）
 */
public class AddressInfo {
	/**
	 * The id is a string, while sortId is a separate integer order value.
	 */
	private String id;
	private int sortId;
	private String userRealName;
	private String userNickName;
	private String userGoldenName;
	private String headImg;
	/**
	 * Kept as a java.util.Date, unlike UserInfo, which stores the birthday as text.
	 */
	private Date birthday;
	private String mobNum;
	private String qq;
	private String email;
	private String sinaWb;
	private String homeAdd;
	private String workAdd;
	private String companyName;
	private String depName;
	private String position;
	private String ssfl;
	public void setId(String id) {
		this.id = id;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public void setUserGoldenName(String userGoldenName) {
		this.userGoldenName = userGoldenName;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public void setMobNum(String mobNum) {
		this.mobNum = mobNum;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setSinaWb(String sinaWb) {
		this.sinaWb = sinaWb;
	}
	public void setHomeAdd(String homeAdd) {
		this.homeAdd = homeAdd;
	}
	public void setWorkAdd(String workAdd) {
		this.workAdd = workAdd;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setSsfl(String ssfl) {
		this.ssfl = ssfl;
	}
}

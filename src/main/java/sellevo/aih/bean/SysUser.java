/*
 * Holds one user's profile as plain string fields with getters and setters and no validation. The
 * field names follow the User_Info columns that DatabaseHelper creates, such as UserRealName,
 * SinaWBMM and UserStatua, but every value is a String here, even where that table declares
 * INTEGER or NUMERIC. A new instance is not blank: it carries a fixed id, sample names and sample
 * QQ and email values. Nothing checks or converts a value, so callers must fill and format each
 * field themselves.
 */
package sellevo.aih.bean;

public class SysUser {
	/**
	 * Because of these defaults, a freshly built user already has id "999" and sample contact
	 * data. Code that needs to tell an unset user apart cannot test for an empty id or name.
	 */
	private String _id = "999";
	private String _userName = "";
	private String _userRealName="示例公司";
	private String _userSign = "";
	private String _userNickName = "DemoCo";
	private String _userType = "";
	private String _sex = "";
	private String _QQ = "10001";
	private String _Email = "10001@mail.example";
	/**
	 * Spelled as in the UserStatua column. The table declares it INTEGER, but here it is free
	 * text.
	 */
	private String _userStatua = "";
	/**
	 * Held as text, while User_Info declares Birthday NUMERIC. Any conversion is left to the
	 * caller.
	 */
	private String _birthday = "";
	private String _IP = "";
	private String _homeAdd = "";
	private String _workAdd = "";
	private String _comAdd = "";
	private String _depName = "";
	private String _position = "";
	private String _headImg = "";
	private String _sinaWB = "";
	/**
	 * Stored next to _sinaWB, matching the SinaWBMM column.
	 */
	private String _sinaWBMM = "";
	private String _mobNum = "";
	/**
	 * The password is kept as a plain String and returned as it is by get_password.
	 */
	private String _password="";

	public String get_userRealName() {
		return _userRealName;
	}
	public void set_userRealName(String _userRealName) {
		this._userRealName = _userRealName;
	}
	public String get_password() {
		return _password;
	}
	public void set_password(String _password) {
		this._password = _password;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String get_userName() {
		return _userName;
	}
	public void set_userName(String _userName) {
		this._userName = _userName;
	}
	public String get_userSign() {
		return _userSign;
	}
	public void set_userSign(String _userSign) {
		this._userSign = _userSign;
	}
	public String get_userNickName() {
		return _userNickName;
	}
	public void set_userNickName(String _userNickName) {
		this._userNickName = _userNickName;
	}
	public String get_userType() {
		return _userType;
	}
	public void set_userType(String _userType) {
		this._userType = _userType;
	}
	public String get_sex() {
		return _sex;
	}
	public void set_sex(String _sex) {
		this._sex = _sex;
	}
	public String get_QQ() {
		return _QQ;
	}
	public void set_QQ(String _QQ) {
		this._QQ = _QQ;
	}
	public String get_Email() {
		return _Email;
	}
	public void set_Email(String _Email) {
		this._Email = _Email;
	}
	public String get_userStatua() {
		return _userStatua;
	}
	public void set_userStatua(String _userStatua) {
		this._userStatua = _userStatua;
	}
	public String get_birthday() {
		return _birthday;
	}
	public void set_birthday(String _birthday) {
		this._birthday = _birthday;
	}
	public String get_IP() {
		return _IP;
	}
	public void set_IP(String _IP) {
		this._IP = _IP;
	}
	public String get_homeAdd() {
		return _homeAdd;
	}
	public void set_homeAdd(String _homeAdd) {
		this._homeAdd = _homeAdd;
	}
	public String get_workAdd() {
		return _workAdd;
	}
	public void set_workAdd(String _workAdd) {
		this._workAdd = _workAdd;
	}
	public String get_comAdd() {
		return _comAdd;
	}
	public void set_comAdd(String _comAdd) {
		this._comAdd = _comAdd;
	}
	public String get_depName() {
		return _depName;
	}
	public void set_depName(String _depName) {
		this._depName = _depName;
	}
	public String get_position() {
		return _position;
	}
	public void set_position(String _position) {
		this._position = _position;
	}
	public String get_headImg() {
		return _headImg;
	}
	public void set_headImg(String _headImg) {
		this._headImg = _headImg;
	}
	public String get_sinaWB() {
		return _sinaWB;
	}
	public void set_sinaWB(String _sinaWB) {
		this._sinaWB = _sinaWB;
	}
	public String get_sinaWBMM() {
		return _sinaWBMM;
	}
	public void set_sinaWBMM(String _sinaWBMM) {
		this._sinaWBMM = _sinaWBMM;
	}
	public String get_mobNum() {
		return _mobNum;
	}
	public void set_mobNum(String _mobNum) {
		this._mobNum = _mobNum;
	}

}

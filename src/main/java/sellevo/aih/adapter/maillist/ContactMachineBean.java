/*
 * Mutable holder for one contact number. ContactMachineTool fills the id, name, number and sort
 * key from the phone table, and getEmailByContactId adds email, note and nickname. Unfilled
 * strings stay "-2", but sortKey starts empty.
 */
package sellevo.aih.adapter.maillist;

/**
 * 手机通讯录联系人，一个号码一项。没有值的字段为 "-2"
 */
public class ContactMachineBean {
	private String id = "-2"; // 联系人ID
	private String name = "-2"; // 姓名
	private String phoneNumber = "-2"; // 号码
	private String email = "-2"; // 邮箱
	private String note = "-2"; // 备注（尊称）
	private String nickName = "-2"; // 昵称
	/**
	 * ContactMachineTool's query orders its results by the same provider key it stores here.
	 */
	private String sortKey = ""; // 排序键，取首字母分组
	/**
	 * Starts false; nothing in ContactMachineTool sets it.
	 */
	private boolean check = false; // 是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}

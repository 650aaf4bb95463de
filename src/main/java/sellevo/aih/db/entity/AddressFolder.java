/*
 * Row holder for an address-book folder's id, sort order, name and ssfl. It has setters but no
 * getters.
 */
package sellevo.aih.db.entity;

/**
 * 通讯录分组（Address_Folder 表）
 */
public class AddressFolder {
	private String id;
	private int sortId;
	private String folderName;
	private String ssfl;
	public void setId(String id) {
		this.id = id;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public void setSsfl(String ssfl) {
		this.ssfl = ssfl;
	}
}

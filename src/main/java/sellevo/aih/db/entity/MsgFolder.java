/*
 * Row holder for an information-library folder, with an id, sort order, name, ssfl link and a
 * child-folder list that lets callers build a tree. childList is null until setChildList is
 * called, and sortId and ssfl cannot be read back here.
 */
package sellevo.aih.db.entity;

import java.util.List;

/**
 * 信息库分组（Msg_Folder 表），SSFL 为上级分组ID
 */
public class MsgFolder {
	private String id;
	private int sortId;
	private String folderName;
	private String ssfl;
	private List<MsgFolder> childList;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public void setSsfl(String ssfl) {
		this.ssfl = ssfl;
	}
	public List<MsgFolder> getChildList() {
		return childList;
	}
	public void setChildList(List<MsgFolder> childList) {
		this.childList = childList;
	}
}

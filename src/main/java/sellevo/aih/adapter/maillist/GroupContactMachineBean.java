/*
 * Pairs a contacts-provider group's numeric id with its title, as filled by
 * ContactMachineTool.queryGroup.
 */
package sellevo.aih.adapter.maillist;

/**
 * 手机通讯录分组
 */
public class GroupContactMachineBean {
	private int id; // 分组ID
	private String name; // 分组名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

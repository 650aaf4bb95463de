/*
 * Tree node for an information-library category: title, count and code as strings with "-2" or "0"
 * defaults, plus child categories of the same type. The child list starts empty, and setItems
 * replaces the reference without copying it.
 */
package sellevo.aih.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息库分类：标题、条数、编码和子分类
 */
public class InfolibraryHolder {
	private String title = "-2";//分类名称
	private String count = "0";//条数
	private String idValue = "-2";//分类编码
	private List<InfolibraryHolder> items = new ArrayList<InfolibraryHolder>();//子分类
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getIdValue() {
		return idValue;
	}
	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}
	public List<InfolibraryHolder> getItems() {
		return items;
	}
	public void setItems(List<InfolibraryHolder> items) {
		this.items = items;
	}
}

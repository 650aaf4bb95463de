/*
 * Serializable value for one contact row: an id that starts as null, plus a name and a phone
 * number that each start as a preset placeholder string until they are set.
 */
package sellevo.aih.adapter.faxin;

import java.io.Serializable;

public class FaxinListItemBean implements Serializable{
	private String Id = null;
	private String FaxinName = "-2";
	private String FaxinPhnum = "-2";
	public String getFaxinName() {
		return FaxinName;
	}
	public void setFaxinName(String faxinName) {
		FaxinName = faxinName;
	}
	public String getFaxinPhnum() {
		return FaxinPhnum;
	}
	public void setFaxinPhnum(String faxinPhnum) {
		FaxinPhnum = faxinPhnum;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	
	

}

/*
 * Holds one group for LocalPersonExpandableListAdapter: its name, count and id, which are
 * displayed as text, and the list of LocalPersonItemBean entries shown as its children.
 */
package sellevo.aih.adapter;

import java.io.Serializable;
import java.util.List;

public class LocalPersonGroupBean implements Serializable{

    private String localPersonGroupName;
    /**
     * Kept as a String and shown unchanged, so it is independent of the size of localItemList,
     * which alone sets the number of child rows.
     */
    private String localPersonGroupCount;
    private String localPersonGroupInfoId;
    /**
     * The adapter calls size on it for getChildrenCount, so it must be set, possibly to an empty
     * list, before the group is shown; the no-argument constructor leaves it null.
     */
    private List<LocalPersonItemBean> localItemList;

    public LocalPersonGroupBean() {
    }

    public LocalPersonGroupBean(String localPersonGroupName, String localPersonGroupCount, String localPersonGroupInfoId, List<LocalPersonItemBean> localItemList) {
        this.localPersonGroupName = localPersonGroupName;
        this.localPersonGroupCount = localPersonGroupCount;
        this.localPersonGroupInfoId = localPersonGroupInfoId;
        this.localItemList = localItemList;
    }

    public String getLocalPersonGroupName() {
        return localPersonGroupName;
    }

    public void setLocalPersonGroupName(String localPersonGroupName) {
        this.localPersonGroupName = localPersonGroupName;
    }

    public String getLocalPersonGroupCount() {
        return localPersonGroupCount;
    }

    public void setLocalPersonGroupCount(String localPersonGroupCount) {
        this.localPersonGroupCount = localPersonGroupCount;
    }

    public String getLocalPersonGroupInfoId() {
        return localPersonGroupInfoId;
    }

    public void setLocalPersonGroupInfoId(String localPersonGroupInfoId) {
        this.localPersonGroupInfoId = localPersonGroupInfoId;
    }

    public List<LocalPersonItemBean> getLocalItemList() {
        return localItemList;
    }

    public void setLocalItemList(List<LocalPersonItemBean> localItemList) {
        this.localItemList = localItemList;
    }

}

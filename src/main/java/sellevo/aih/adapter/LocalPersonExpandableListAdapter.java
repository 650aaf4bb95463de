/*
 * Presents LocalPersonGroupBean entries as groups whose children are the LocalPersonItemBean
 * entries in each group's local item list. Each group row shows a name, a count and an id; each
 * child row shows two names, each beside a checkbox. Row widgets are looked up once per inflated
 * view and kept in a holder on the view's tag, and every bind copies the bean values into them.
 * Check states pass only from bean to view here, since no listeners are attached.
 */
package sellevo.aih.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;

public class LocalPersonExpandableListAdapter extends BaseExpandableListAdapter{


    //需要定义两个LayoutInflater对象
    private LayoutInflater groupInflater;
    private LayoutInflater itemInfalter;

    private Context context;

    /**
     * Groups in display order; group and child positions index this list and each group's local
     * item list.
     */
    private List<LocalPersonGroupBean> groupData;

    /**
     * Holder of the most recently bound group row, replaced on every getGroupView call.
     */
    private LocalPersonGroupHolder groupholder;

    /**
     * Holder of the most recently bound child row, replaced on every getChildView call.
     */
    private LocalPersonItemHolder itemholder;

    public LocalPersonExpandableListAdapter(Context con, List<LocalPersonGroupBean> groupData){
        this.groupInflater= LayoutInflater.from(con);
        this.itemInfalter= LayoutInflater.from(con);
        this.context=con;
        this.groupData = groupData;
    }
    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupData.get(groupPosition).getLocalItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<LocalPersonItemBean> infoList=groupData.get(groupPosition).getLocalItemList();
        return infoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so the same id appears in every group;
        // hasStableIds returns false, so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPostion, boolean isExpanded, View convertView, ViewGroup parent){

        // Inflate and look up the three texts only for a new view; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            groupholder=new LocalPersonGroupHolder();
            convertView = groupInflater.inflate(R.layout.local_person_group, null);
            groupholder.setLocalGroupNameTextView((TextView) convertView.findViewById(R.id.localGroupNameTextView));
            groupholder.setLocalGroupCountTextView((TextView) convertView.findViewById(R.id.localGroupCountTextView));
            groupholder.setLocalGroupInfoIdTextView((TextView) convertView.findViewById(R.id.localGroupInfoIdTextView));
            convertView.setTag(groupholder);
        } else {
            groupholder=(LocalPersonGroupHolder) convertView.getTag();
        }

        // The count is stored as a String in the bean and is shown as is.
        LocalPersonGroupBean lib= groupData.get(groupPostion);
        groupholder.getLocalGroupNameTextView().setText(lib.getLocalPersonGroupName());
        groupholder.getLocalGroupCountTextView().setText(lib.getLocalPersonGroupCount());
        groupholder.getLocalGroupInfoIdTextView().setText(lib.getLocalPersonGroupInfoId());

        setGroupholder(groupholder);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            itemholder=new LocalPersonItemHolder();
            convertView = itemInfalter.inflate(R.layout.local_person_item, null);
            itemholder.setOneNameTextView((TextView) convertView.findViewById(R.id.oneNameTextView));
            itemholder.setOnoCheckbox((CheckBox) convertView.findViewById(R.id.onoCheckbox));
            itemholder.setTwoNameTextView((TextView) convertView.findViewById(R.id.twoNameTextView));
            itemholder.setTwoCheckbox((CheckBox) convertView.findViewById(R.id.twoCheckbox));

            convertView.setTag(itemholder);
        } else {
            itemholder=(LocalPersonItemHolder) convertView.getTag();
        }
        List<LocalPersonItemBean> childData=groupData.get(groupPosition).getLocalItemList();

        LocalPersonItemBean child=childData.get(childPosition);

        itemholder.getOneNameTextView().setText(child.getOneName());
        // Both boxes are set on every bind so a recycled row shows this bean's states rather than
        // those of its previous item.
        itemholder.getOnoCheckbox().setChecked(child.isOnoCheck());
        itemholder.getTwoNameTextView().setText(child.getTwoName());
        itemholder.getTwoCheckbox().setChecked(child.isTwoCheck());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable and no listeners are attached here, so taps on child rows
        // make no change to the beans.
        return false;
    }

    public LocalPersonGroupHolder getGroupholder() {
        return groupholder;
    }

    public void setGroupholder(LocalPersonGroupHolder groupholder) {
        this.groupholder = groupholder;
    }

    public LocalPersonItemHolder getItemholder() {
        return itemholder;
    }

    public void setItemholder(LocalPersonItemHolder itemholder) {
        this.itemholder = itemholder;
    }
}

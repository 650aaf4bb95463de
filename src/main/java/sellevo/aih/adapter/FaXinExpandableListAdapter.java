/*
 * Feeds an ExpandableListView of contact groups and their contacts from two plain collections.
 * groupData is a list of maps, one per group; childData maps each group's id, as a string, to that
 * group's list of contact maps. Both view methods inflate a layout only when no recycled view is
 * given, and otherwise take the holder stored in the view's tag. The last holder bound is kept in
 * a field and exposed through the getters.
 */
package sellevo.aih.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sellevo.aih.R;

/*
 * 联系人分组的可展开列表适配器
 */
public class FaXinExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Both inflaters come from the same context.
	 */
	private LayoutInflater groupInflater, childInfalter;

	private GroupContactPersonHolder groupHolder;
	private ChildContactPersonHolder childHolder;
	/**
	 * Each group map needs "groupId" as an Integer, plus "groupName" and "groupCount" as Strings,
	 * because getGroupView casts them to those types.
	 */
	private List<Map<String, Object>> groupData;
	/**
	 * Keys are the groupId values in decimal text, e.g. an Integer 3 in a group map matches the
	 * key "3"; each group needs an entry here or the lookups below fail.
	 */
	private Map<String, List<Map<String, Object>>> childData;

	public FaXinExpandableListAdapter(Context context,
			List<Map<String, Object>> groupData,
			Map<String, List<Map<String, Object>>> childData) {
		groupInflater = LayoutInflater.from(context);
		childInfalter = LayoutInflater.from(context);
		this.groupData = groupData;
		this.childData = childData;
	}

	public int getGroupCount() {
		return groupData.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Finds the group's children by turning its Integer id into the string key of childData.
		String groudId = groupData.get(groupPosition).get("groupId").toString();
		return childData.get(groudId).size();
	}

	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		String groudId = groupData.get(groupPosition).get("groupId").toString();
		return childData.get(groudId).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * group 的布局
	 */
	public View getGroupView(int groupPostion, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row view is inflated only when the list has none to recycle; the holder travels
		// with the view in its tag.
		if (null == convertView) {
			groupHolder = new GroupContactPersonHolder();

			convertView = groupInflater.inflate(R.layout.group_item, null);
			groupHolder
					.setGroupNameTextView((TextView) convertView
							.findViewById(R.id.groupNameTextView));
			groupHolder
					.setGroupCountTextView((TextView) convertView
							.findViewById(R.id.groupCountTextView));

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupContactPersonHolder) convertView.getTag();
		}
		groupHolder.getGroupNameTextView().setText(
				(String) groupData.get(groupPostion).get("groupName"));
		groupHolder.getGroupCountTextView().setText(
				(String) groupData.get(groupPostion).get("groupCount"));
		// The name TextView's view id is set to the group's id, so the group can be identified
		// from that view.
		groupHolder.getGroupNameTextView().setId(
				(Integer) groupData.get(groupPostion).get("groupId"));

		// Only the holder of the most recently bound group is kept.
		setGroupHolder(groupHolder);
		return convertView;
	}

	/**
	 * child 的布局
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView) {
			childHolder = new ChildContactPersonHolder();

			convertView = childInfalter.inflate(R.layout.child_item, null);
			childHolder.setHeadImageView((ImageView) convertView
					.findViewById(R.id.headImageView));
			childHolder.setNicknameTextView((TextView) convertView
					.findViewById(R.id.nicknameTextView));
			childHolder.setSendStateCheckbox((CheckBox) convertView
					.findViewById(R.id.sendStateCheckbox));

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildContactPersonHolder) convertView.getTag();
		}

		// Each child map needs "childImage" as a drawable resource id, "childName" as a String and
		// "childSate" as a Boolean, matching the casts below.
		String groudId = groupData.get(groupPosition).get("groupId").toString();
		Map<String, Object> child = childData.get(groudId).get(childPosition);
		childHolder.getHeadImageView().setImageResource(
				(Integer) child.get("childImage"));
		childHolder.getNicknameTextView().setText(
				(String) child.get("childName"));
		childHolder.getSendStateCheckbox().setChecked(
				(Boolean) child.get("childSate"));

		setChildHolder(childHolder);
		return convertView;
	}

	public GroupContactPersonHolder getGroupHolder() {
		return groupHolder;
	}

	public void setGroupHolder(GroupContactPersonHolder groupHolder) {
		this.groupHolder = groupHolder;
	}

	public ChildContactPersonHolder getChildHolder() {
		return childHolder;
	}

	public void setChildHolder(ChildContactPersonHolder childHolder) {
		this.childHolder = childHolder;
	}

	/**
	 * With no child selectable, the list does not report clicks on contact rows.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}

/*
 * View holder for a group header row, keeping its name and count TextViews so the adapter can
 * reuse the row without new lookups.
 */
package sellevo.aih.adapter;

import android.widget.TextView;

public class GroupContactPersonHolder {
	private TextView groupNameTextView;

	private TextView groupCountTextView;

	public GroupContactPersonHolder() {
	}

	public GroupContactPersonHolder(TextView groupNameTextView,
			TextView groupCountTextView) {
		this.groupNameTextView = groupNameTextView;
		this.groupCountTextView = groupCountTextView;
	}

	public TextView getGroupNameTextView() {
		return groupNameTextView;
	}

	public void setGroupNameTextView(TextView groupNameTextView) {
		this.groupNameTextView = groupNameTextView;
	}

	public TextView getGroupCountTextView() {
		return groupCountTextView;
	}

	public void setGroupCountTextView(TextView groupCountTextView) {
		this.groupCountTextView = groupCountTextView;
	}
}

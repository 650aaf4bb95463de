/*
 * Lists GroupContactMachineBean groups, each row showing a name and a radio button. Tapping either
 * the row or its radio button stores that group's id in group_id and passes the id to
 * GroupContactInterface.refreshContact. The one-argument constructor sets only the context and
 * leaves the list, inflater and callback null. Only the three-argument form can therefore back a
 * list view.
 */
package sellevo.aih.adapter.maillist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;
import sellevo.jiekou.GroupContactInterface;

public class GroupContactAdapter extends BaseAdapter {

	private List<GroupContactMachineBean> groupList;

	private LayoutInflater messageInflater;

	private Context context;

	 /**
	  * Id of the group tapped last; it stays 0 until the first tap.
	  */
	 public int group_id = 0;

	 GroupContactInterface groupInterface;
	 
	 public GroupContactAdapter(Context context) {
		 this.context = context;
	 }
	public GroupContactAdapter(Context context,
			List<GroupContactMachineBean> groupList,GroupContactInterface groupInterface) {
		this.groupList = groupList;
		this.messageInflater = LayoutInflater.from(context);
		this.context = context;
		 this.groupInterface = groupInterface;
	}
	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int i) {
		return groupList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		View matchview =  messageInflater.inflate(R.layout.group_contact_item, null);

		TextView groupContactTv = (TextView) matchview
				.findViewById(R.id.group_contact_tv);
		RadioButton groupRadioRb = (RadioButton) matchview
				.findViewById(R.id.group_contact_rb);
		GroupContactMachineBean groupBean = groupList.get(i);
		
		groupContactTv.setText(groupBean.getName());
		// Every row is drawn unchecked, and group_id is not consulted here.
		groupRadioRb.setChecked(false);
		groupRadioRb.setOnClickListener(new SelectGroupClickListener(groupBean.getId()));
		matchview.setOnClickListener(new SelectGroupClickListener(groupBean.getId()));
		return matchview;

	}

	class SelectGroupClickListener implements View.OnClickListener {
		int id;

		SelectGroupClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			GroupContactAdapter.this.group_id = id;
			// The callback receives the group's id, not the row position.
			groupInterface.refreshContact(id);
		}

	}
}

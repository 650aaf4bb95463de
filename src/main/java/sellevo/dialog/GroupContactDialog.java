/*
 * Shows the contact groups returned by ContactMachineTool.queryGroup in a list, through a
 * GroupContactAdapter. The adapter is given the caller's GroupContactInterface, so reacting to a
 * chosen group is left to the adapter and the caller; the dialog itself handles no clicks.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import sellevo.aih.R;
import sellevo.aih.adapter.maillist.ContactMachineTool;
import sellevo.aih.adapter.maillist.GroupContactAdapter;
import sellevo.aih.adapter.maillist.GroupContactMachineBean;
import sellevo.jiekou.GroupContactInterface;

public class GroupContactDialog extends Dialog {

	private Context context;
	private GroupContactAdapter groupAdapter;
	private ListView groupContactLv;
	GroupContactInterface groupInterface;

	public GroupContactDialog(Context context,
			GroupContactInterface groupInterface) {
		super(context);
		this.context = context;
		this.groupInterface = groupInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_contact_dialog);
		groupContactLv = (ListView) findViewById(R.id.group_contact_lv);
		// 通讯录分类
		ContactMachineTool contactMachineTool = new ContactMachineTool(context);
		// The groups are queried once in onCreate, so the list shows the groups as they were when
		// the dialog was first shown.
		List<GroupContactMachineBean> list = contactMachineTool.queryGroup();
		groupAdapter = new GroupContactAdapter(context, list, groupInterface);
		groupContactLv.setAdapter(groupAdapter);

	}

}

/*
 * Backs a selectable contact list where each row shows a name and number under an uppercase
 * initial header. A row is checked and gray when its key, the contact id followed by the phone
 * number, is in retriMap. The constructor reads the send logs for the given group and adds each
 * contact those logs already name to retriMap. It also builds alphaIndexer and sections from the
 * initials, so the list must already be ordered by sort key for headers to group. Tapping a row
 * toggles its entry and redraws the list, and a long press opens a dialog on that contact.
 */
package sellevo.aih.adapter.maillist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.dialog.MaintainContactDialog;

public class MachineRetriAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater messageInflater;
	ContactMachineTool contactTool;
	private List<ContactMachineBean> ListBeans;
	public HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	public String[] sections;// 存放存在的汉语拼音首字母
	/**
	 * Keyed by id plus phone number; the constructor replaces this initial map with the caller's
	 * selectMap, so every later put or remove lands in the caller's map.
	 */
	public Map<String, ContactMachineBean> retriMap = new HashMap<String, ContactMachineBean>();// 包含用于回显的对象
	private List<SysSendLog> logList;// 联系人的日志记录，用于比较,回显已近发送过的用户
	private int selectedPosition;// 显示当前所选位置，用于标记所选点

	public MachineRetriAdapter(Context con, List<ContactMachineBean> ListBeans, Map<String, ContactMachineBean> selectMap, String personGroId) {
		this.con = con;
		contactTool = new ContactMachineTool(con);
		this.ListBeans = ListBeans;
		retriMap = selectMap;
		SysSendLogDao logDao = new SysSendLogDao(con);
		logList = logDao.getListSysSendLog(" GroupID=? ", new String[] { personGroId }, null);
		messageInflater = LayoutInflater.from(con);
		alphaIndexer = new HashMap<String, Integer>();
		// One slot per list row; only a row where a new initial starts gets a value, and all other
		// slots stay null.
		sections = new String[ListBeans.size()];

		for (int i = 0; i < ListBeans.size(); i++) {
			ContactMachineBean bean = ListBeans.get(i);
			// 取sortKey的首字母作为分组标记
			String currentStr = getAlpha(bean.getSortKey());
			// Row 0 compares against a single space, which getAlpha never returns, so the first
			// row always opens a group.
			String previewStr = (i - 1) >= 0 ? getAlpha(ListBeans.get(i - 1).getSortKey()) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(bean.getSortKey());
				// If an initial comes back after a different one, its later start index replaces
				// the earlier one here.
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
			for (SysSendLog sendLog : logList) {
				// Both checks are substring tests on the log's stored recipient name and number,
				// so a contact counts as already sent when its name and number appear anywhere in
				// them.
				if (sendLog.getRecName().contains(bean.getName()) && sendLog.getRecNum().contains(bean.getPhoneNumber())) {
					// Example: id "12" and number "5550" give key "125550", the same key getView
					// and SelectListener look up.
					String sel_id = bean.getId()+bean.getPhoneNumber();
					this.retriMap.put(sel_id, bean);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return ListBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return ListBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactMachineBean info = this.ListBeans.get(position);
		ViewHolder holder = null;
		// Reuses a recycled row and its tagged holder when one is passed in; otherwise inflates a
		// new row and tags it with a new holder.
		if (convertView == null) {
			convertView = messageInflater.inflate(R.layout.machine_retri_item, null);
			holder = new ViewHolder();
			holder.alphaText = (TextView) convertView.findViewById(R.id.retriAlpha);
			holder.nameText = (TextView) convertView.findViewById(R.id.retriNameTv);
			holder.numberText = (TextView) convertView.findViewById(R.id.retriNumberTv);
			holder.checkStae = (CheckBox) convertView.findViewById(R.id.retriStateCheckbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String sel_id = info.getId()+info.getPhoneNumber();
		ContactMachineBean isExistContact = this.retriMap.get(sel_id); // 是否在已选给MAP中
		// Records whether this row was selected at bind time; the click listener built below
		// toggles from this value.
		boolean preValue = false;
		if (null == isExistContact) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.checkStae.setChecked(false);
		} else {
			holder.checkStae.setChecked(true);
			convertView.setBackgroundColor(Color.GRAY);
			preValue = true;
		}
		holder.checkStae.setOnCheckedChangeListener(null); // 设置多选框监听事件为空
		info.setCheck(preValue); // 设置多选框的状态
		holder.nameText.setText(info.getName());
		holder.numberText.setText(info.getPhoneNumber());
		String currentStr = getAlpha(info.getSortKey());
		// The header shows only when this row's initial differs from the previous row's, the same
		// rule the constructor uses.
		String previewStr = (position - 1) >= 0 ? getAlpha(ListBeans.get(position - 1).getSortKey()) : " ";
		if (!previewStr.equals(currentStr)) {
			holder.alphaText.setVisibility(View.VISIBLE);
			holder.alphaText.setText(currentStr);
		} else {
			holder.alphaText.setVisibility(View.GONE);
		}
		// 联系人选择事件
		 convertView.setOnClickListener(new SelectListener(info, preValue, position,holder.checkStae,convertView));
		 // 联系人修改或删除事件
		 convertView.setOnLongClickListener(new EditPersonLongListener(info.getId(), position));
		
		return convertView;
	}

	// 联系人选择事件
	class SelectListener implements OnClickListener {
		/**
		 * State captured when the row was bound; because each click calls notifyDataSetChanged and
		 * getView attaches a new listener, the next tap starts from the updated selection.
		 */
		boolean preValue ;
		int position ;
		CheckBox checkSate ;
		ContactMachineBean contact ;
		View convertView;

		SelectListener(ContactMachineBean contact, boolean preValue,int position,CheckBox checkSate,View convertView) {
			this.contact = contact ;
			this.preValue = preValue ;
			this.position = position ;
			this.checkSate = checkSate;
			this.convertView = convertView;			
		}

		@Override
		public void onClick(View arg0) {
			String sel_id = contact.getId()+contact.getPhoneNumber();
			// Selected before: drop the key. Not selected: look up the contact's email through
			// contactTool and store the returned bean under the key.
			if (preValue) {
				retriMap.remove(sel_id);
				convertView.setBackgroundColor(Color.WHITE);
				checkSate.setChecked(false);
			} else {	
				convertView.setBackgroundColor(Color.GRAY);
				checkSate.setChecked(true);
				contact = contactTool.getEmailByContactId(contact);
				retriMap.put(sel_id, contact);
			}
			// Rebinds the visible rows so colors, check states and listeners match the new
			// retriMap.
			notifyDataSetChanged();
			setSelectedPosition(position);
		}
	}

	// 编辑用户事件
	class EditPersonLongListener implements OnLongClickListener {
		String id;
		int position;

		EditPersonLongListener(String id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View view) {
			// The dialog receives the adapter's own list and the row position, not a copy of the
			// contact.
			MaintainContactDialog dialog = new MaintainContactDialog(con, id, position, ListBeans);
			dialog.show();
			// Returning true consumes the long press, so the row's click listener does not also
			// toggle the selection.
			return true;
		}
	}

	static class ViewHolder {
		TextView alphaText;
		TextView nameText;
		TextView numberText;
		CheckBox checkStae;
	}

	/**
	 * Returns the first non-space character upper-cased when it is an ASCII letter, otherwise "#":
	 * " wang" gives "W", "3a" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str) {
		String returnStr = "#";
		if (str == null) {
			return returnStr;
		}

		if (str.trim().length() == 0) {
			return returnStr;
		}
		char c = str.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			returnStr = (c + "").toUpperCase();
		}

		return returnStr;
	}

	/**
	 * Callers read the selection from here; it is the map passed in as selectMap unless
	 * setRetriMap replaced it.
	 */
	public Map<String, ContactMachineBean> getRetriMap() {
		return retriMap;
	}

	public void setRetriMap(Map<String, ContactMachineBean> retriMap) {
		this.retriMap = retriMap;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stored here; SelectListener sets it to the last tapped row.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}

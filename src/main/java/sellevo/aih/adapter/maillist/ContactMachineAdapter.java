/*
 * Lists ContactMachineBean contacts, each row with a name, a number and a check box, and tracks
 * which contacts are selected. Selection is kept in two places: checkBoxesStatus holds one flag
 * per list position for drawing, and machineMap holds the selected beans keyed by id. A click on
 * the name, number or check box updates machineMap. The check box's change listener writes its
 * flag back by position and redraws the list. setHolder rebuilds the flags from machineMap, and
 * quexiaoSelect clears both.
 */
package sellevo.aih.adapter.maillist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import sellevo.aih.R;

public class ContactMachineAdapter extends BaseAdapter {

	private LayoutInflater messageInflater;

	private List<ContactMachineBean> holder;

	private Context con;

	/**
	 * Index-aligned with holder: getView reads entry [position], so the list's size must equal
	 * holder.size() whenever rows are drawn.
	 */
	public List<Boolean> checkBoxesStatus; // 设置记录中checkBox的勾选状态

	/**
	 * Selected contacts keyed by getId(); two beans with the same id share a single entry, the one
	 * put last.
	 */
	public Map<String, ContactMachineBean> machineMap = new HashMap<String, ContactMachineBean>();

	public ContactMachineAdapter(Context con, List<ContactMachineBean> holder) {
		this.con = con;
		this.holder = holder;
		// There must be one entry per holder item. setHolder rebuilds this list for the new
		// holder.
		checkBoxesStatus = new ArrayList<Boolean>(holder.size());
		for (int i = 0; i < holder.size(); i++) {
			this.checkBoxesStatus.add(false);
		}
		this.messageInflater = LayoutInflater.from(con);
	}

	/*
	 * 取首字母（大写），非字母返回 "#"
	 */
	private String getAlpha(String str) {
		// Uses the first character after trimming: "  bob" gives "B", "3com" gives "#", and null
		// or blank input gives "#".
		String result = "#";
		if (str == null) {
			return result;
		}
		if (str.trim().length() == 0) {
			return result;
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// The single character matches only if it is an ASCII letter; the pattern is compiled
		// again on each call.
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			result = (c + "").toUpperCase();
		}
		return result;
	}

	// 清除选择
	public void quexiaoSelect() {
		// Resets the checked flags and empties machineMap.
		machineMap.clear();
		// A new list replaces the old one instead of clearing it, so a reference obtained earlier
		// from getCheckBoxesStatus still holds the old flags.
		checkBoxesStatus = new ArrayList<Boolean>(holder.size());
		for (int i = 0; i < holder.size(); i++) {
			this.checkBoxesStatus.add(false);
		}
		// Redraws the rows so their check boxes pick up the cleared flags.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return holder.size();
	}

	@Override
	public Object getItem(int i) {
		return holder.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		View matchview = null;
		ContactMachineHolder machineHolder = null;
		// A fresh row gets a ContactMachineHolder stored in its tag; a recycled row reuses the
		// holder already there, which avoids calling findViewById on every bind.
		if (view == null) {
			matchview = messageInflater.inflate(R.layout.contact_machine_item,
					null);
			machineHolder = new ContactMachineHolder();
			machineHolder.setMachineNameTv((TextView) matchview
					.findViewById(R.id.machineNameText));
			machineHolder.setMachineNumberTv((TextView) matchview
					.findViewById(R.id.machineNumberText));
			machineHolder.setCheckMachine((CheckBox) matchview
					.findViewById(R.id.machineStateCheckbox));
			matchview.setTag(machineHolder);
		} else {
			matchview = view;
			machineHolder = (ContactMachineHolder) view.getTag();
		}

		ContactMachineBean info = holder.get(position);

		machineHolder.getMachineNameTv().setText(info.getName());
		machineHolder.getMachineNumberTv().setText(info.getPhoneNumber());
		// The box's id is set to its position so that MachineOnCheckChangeListener can map a
		// change back to checkBoxesStatus; this overwrites the id from the layout.
		machineHolder.getCheckMachine().setId(position);

		// preValue is the checked state at bind time. Every listener below captures it, so each
		// listener matches the box only until the row is rebound.
		boolean preValue = checkBoxesStatus.get(position);
		// On a recycled row the change listener from the previous bind is still attached, so this
		// call can fire it. Because the box id is already updated, it writes the same flag back to
		// this position.
		machineHolder.getCheckMachine().setChecked(preValue);
		// A tap on the name or the number toggles the box and updates machineMap according to
		// preValue.
		machineHolder.getMachineNameTv().setOnClickListener(
				new SelectListener(info, preValue, machineHolder
						.getCheckMachine()));
		machineHolder.getMachineNumberTv().setOnClickListener(
				new SelectListener(info, preValue, machineHolder
						.getCheckMachine()));
		// A direct tap has already toggled the box itself, so this listener only updates
		// machineMap.
		machineHolder.getCheckMachine().setOnClickListener(
				new CheckClickListener(info, preValue));
		// ===================================检测选框的监听========================================

		machineHolder.getCheckMachine().setOnCheckedChangeListener(
				new MachineOnCheckChangeListener());
		// 返回View视图对象，作为listView的子项视图
		return matchview;
	}

	public List<ContactMachineBean> getHolder() {
		return holder;
	}

	public void setHolder(List<ContactMachineBean> holder) {
		// The flags are rebuilt below, but notifyDataSetChanged is not called, so the caller must
		// refresh the list.
		this.holder = holder;
		// 勾选状态与新列表一一对应，已选的联系人仍勾着
		checkBoxesStatus = new ArrayList<Boolean>(holder.size());
		for (int i = 0; i < holder.size(); i++) {
			this.checkBoxesStatus.add(machineMap.containsKey(holder.get(i).getId()));
		}
	}

	public Context getCon() {
		return con;
	}

	public void setCon(Context con) {
		this.con = con;
	}

	public List<Boolean> getCheckBoxesStatus() {
		return checkBoxesStatus;
	}

	public void setCheckBoxesStatus(List<Boolean> checkBoxesStatus) {
		this.checkBoxesStatus = checkBoxesStatus;
	}

	public Map<String, ContactMachineBean> getMachineMap() {
		return machineMap;
	}

	public void setMachineMap(Map<String, ContactMachineBean> machineMap) {
		this.machineMap = machineMap;
	}

	class CheckClickListener implements View.OnClickListener {
		ContactMachineBean contact;
		boolean preValue;

		CheckClickListener(ContactMachineBean contact, boolean preValue) {
			this.contact = contact;
			this.preValue = preValue;
		}

		@Override
		public void onClick(View v) {
			// A true preValue means the box was checked at bind time, so the tap deselects the
			// contact and removes its id. Otherwise the bean is added.
			if (preValue) {
				machineMap.remove(contact.getId());
			} else {
				machineMap.put(contact.getId(), contact);
			}
		}

	}

	class SelectListener implements View.OnClickListener {
		ContactMachineBean contact;
		boolean preValue;
		CheckBox checkBox;

		SelectListener(ContactMachineBean contact, boolean preValue,
				CheckBox checkBox) {
			this.contact = contact;
			this.preValue = preValue;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			if (preValue) {
				machineMap.remove(contact.getId());
			} else {
				machineMap.put(contact.getId(), contact);
			}
			// Setting the box fires MachineOnCheckChangeListener, which stores the new flag by
			// position and redraws the rows.
			checkBox.setChecked(!preValue);
		}

	}

	class MachineOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The id is the row position set in getView: for example, the box at position 4 writes
			// index 4 of checkBoxesStatus.
			int id = buttonView.getId();
			checkBoxesStatus.set(id, isChecked);
			// Redraws every row so the click listeners capture the new preValue.
			notifyDataSetChanged();
		}
	}

}

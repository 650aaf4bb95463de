/*
 * Caches a contact row's name and number text views and its check box. ContactMachineAdapter keeps
 * one holder in each row's tag and reuses it, so the views are not looked up again on every bind.
 */
package sellevo.aih.adapter.maillist;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;

public class ContactMachineHolder implements Serializable {

	private TextView machineNameTv;

	private TextView machineNumberTv;

	private CheckBox checkMachine;

	public CheckBox getCheckMachine() {
		return checkMachine;
	}

	public void setCheckMachine(CheckBox checkMachine) {
		this.checkMachine = checkMachine;
	}

	public TextView getMachineNameTv() {
		return machineNameTv;
	}

	public void setMachineNameTv(TextView machineNameTv) {
		this.machineNameTv = machineNameTv;
	}

	public TextView getMachineNumberTv() {
		return machineNumberTv;
	}

	public void setMachineNumberTv(TextView machineNumberTv) {
		this.machineNumberTv = machineNumberTv;
	}
}

/*
 * Holds the two name text views and the two checkboxes of one child row, filled once when
 * LocalPersonExpandableListAdapter inflates the row and read back from the view's tag on reuse.
 */
package sellevo.aih.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;

public class LocalPersonItemHolder implements Serializable{

    /**
     * 一级个人名称,选择框
     */
    private TextView oneNameTextView;
    private CheckBox onoCheckbox;

    /**
     * 二级个人名称,选择框
     */
    private TextView twoNameTextView;
    private CheckBox twoCheckbox;

    /**
     * Used by the adapter, which then fills each field through its setter.
     */
    public LocalPersonItemHolder() {
    }

    /**
     * Arguments alternate name and checkbox, first pair then second, matching the field order.
     */
    public LocalPersonItemHolder(TextView oneNameTextView, CheckBox onoCheckbox, TextView twoNameTextView, CheckBox twoCheckbox) {
        this.oneNameTextView = oneNameTextView;
        this.onoCheckbox = onoCheckbox;
        this.twoNameTextView = twoNameTextView;
        this.twoCheckbox = twoCheckbox;
    }

    public TextView getOneNameTextView() {
        return oneNameTextView;
    }

    public void setOneNameTextView(TextView oneNameTextView) {
        this.oneNameTextView = oneNameTextView;
    }

    public CheckBox getOnoCheckbox() {
        return onoCheckbox;
    }

    public void setOnoCheckbox(CheckBox onoCheckbox) {
        this.onoCheckbox = onoCheckbox;
    }

    public TextView getTwoNameTextView() {
        return twoNameTextView;
    }

    public void setTwoNameTextView(TextView twoNameTextView) {
        this.twoNameTextView = twoNameTextView;
    }

    public CheckBox getTwoCheckbox() {
        return twoCheckbox;
    }

    public void setTwoCheckbox(CheckBox twoCheckbox) {
        this.twoCheckbox = twoCheckbox;
    }

}

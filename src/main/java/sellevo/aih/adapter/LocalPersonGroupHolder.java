/*
 * Holds the name, count and id text views of one group row, so LocalPersonExpandableListAdapter
 * can rebind a recycled view from its tag without further lookups.
 */
package sellevo.aih.adapter;

import android.widget.TextView;

import java.io.Serializable;

public class LocalPersonGroupHolder implements Serializable{

    /**
     * 通话分组名
     */
    private TextView localGroupNameTextView;

    /**
     * 通话分组总数
     */
    private TextView localGroupCountTextView;

    /**
     * 通话分组id
     */
    private TextView localGroupInfoIdTextView;

    /**
     * The adapter uses this constructor and then fills the fields through the setters.
     */
    public LocalPersonGroupHolder() {
    }

    /**
     * Takes the views in the same order as the fields: name, count, id.
     */
    public LocalPersonGroupHolder(TextView localGroupNameTextView, TextView localGroupCountTextView, TextView localGroupInfoIdTextView) {
        this.localGroupNameTextView = localGroupNameTextView;
        this.localGroupCountTextView = localGroupCountTextView;
        this.localGroupInfoIdTextView = localGroupInfoIdTextView;
    }

    public TextView getLocalGroupNameTextView() {
        return localGroupNameTextView;
    }

    public void setLocalGroupNameTextView(TextView localGroupNameTextView) {
        this.localGroupNameTextView = localGroupNameTextView;
    }

    public TextView getLocalGroupCountTextView() {
        return localGroupCountTextView;
    }

    public void setLocalGroupCountTextView(TextView localGroupCountTextView) {
        this.localGroupCountTextView = localGroupCountTextView;
    }

    public TextView getLocalGroupInfoIdTextView() {
        return localGroupInfoIdTextView;
    }

    public void setLocalGroupInfoIdTextView(TextView localGroupInfoIdTextView) {
        this.localGroupInfoIdTextView = localGroupInfoIdTextView;
    }

}

/*
 * Holds the arrow image and the name, count and id texts of one group row, so
 * InfoLibraryExpandableListAdapter can rebind a recycled view from its tag without looking the
 * widgets up again.
 */
package sellevo.aih.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class InfoLibraryGroupHolder implements Serializable {

    /**
     * Switched by the adapter between a right arrow when the group is collapsed and a down arrow
     * when it is expanded.
     */
    private ImageView groupInfoExpandIv;

    /**
     * 分组的组名，总数，分组ID
     */
    private TextView groupNameTextView,groupCountTextView,groupInfoIdTextView;


    public InfoLibraryGroupHolder() {

    }

    /**
     * Leaves the arrow unset; the adapter instead uses the no-argument constructor and the
     * setters.
     */
    public InfoLibraryGroupHolder(TextView groupNameTextView, TextView groupCountTextView, TextView groupInfoIdTextView) {
        this.groupNameTextView = groupNameTextView;
        this.groupCountTextView = groupCountTextView;
        this.groupInfoIdTextView = groupInfoIdTextView;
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

    public TextView getGroupInfoIdTextView() {
        return groupInfoIdTextView;
    }

    public void setGroupInfoIdTextView(TextView groupInfoIdTextView) {
        this.groupInfoIdTextView = groupInfoIdTextView;
    }

    public ImageView getGroupInfoExpandIv() {
        return groupInfoExpandIv;
    }

    public void setGroupInfoExpandIv(ImageView groupInfoExpandIv) {
        this.groupInfoExpandIv = groupInfoExpandIv;
    }
}

/*
 * Holds the widgets of one child row of InfoLibraryExpandableListAdapter, filled once when the row
 * is inflated and read back from the view's tag when the view is reused.
 */
package sellevo.aih.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class InfoLibraryItemHolder implements Serializable {

    private ImageView itemInfoImageView;

    /**
     * Title, count and id texts, written from the bound child on every getChildView call.
     */
    private TextView itemInfoTitleTextView,itemInfoCountTextView,itemInfoIdTextView;

    private ImageView itemInfozsImageView;

    /**
     * Used by the adapter, which then fills each field through its setter.
     */
    public InfoLibraryItemHolder() {

    }

    /**
     * The argument order puts the second image between the count and id texts, unlike the order of
     * the field declarations.
     */
    public InfoLibraryItemHolder(ImageView itemInfoImageView, TextView itemInfoTitleTextView, TextView itemInfoCountTextView, ImageView itemInfozsImageView,TextView itemInfoIdTextView) {
        this.itemInfoImageView = itemInfoImageView;
        this.itemInfoTitleTextView = itemInfoTitleTextView;
        this.itemInfoCountTextView = itemInfoCountTextView;
        this.itemInfozsImageView = itemInfozsImageView;
        this.itemInfoIdTextView = itemInfoIdTextView;
    }

    public ImageView getItemInfoImageView() {
        return itemInfoImageView;
    }

    public void setItemInfoImageView(ImageView itemInfoImageView) {
        this.itemInfoImageView = itemInfoImageView;
    }

    public TextView getItemInfoTitleTextView() {
        return itemInfoTitleTextView;
    }

    public void setItemInfoTitleTextView(TextView itemInfoTitleTextView) {
        this.itemInfoTitleTextView = itemInfoTitleTextView;
    }

    public TextView getItemInfoCountTextView() {
        return itemInfoCountTextView;
    }

    public void setItemInfoCountTextView(TextView itemInfoCountTextView) {
        this.itemInfoCountTextView = itemInfoCountTextView;
    }

    public ImageView getItemInfozsImageView() {
        return itemInfozsImageView;
    }

    public void setItemInfozsImageView(ImageView itemInfozsImageView) {
        this.itemInfozsImageView = itemInfozsImageView;
    }

    public TextView getItemInfoIdTextView() {
        return itemInfoIdTextView;
    }

    public void setItemInfoIdTextView(TextView itemInfoIdTextView) {
        this.itemInfoIdTextView = itemInfoIdTextView;
    }
}

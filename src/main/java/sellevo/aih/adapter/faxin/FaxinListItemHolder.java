/*
 * Caches references to six text views, grouped by name into a one, two and three set of name and
 * phone-number views, plus two RelativeLayouts for the two and three sets. The class has only
 * getters and setters and fills no view itself. A caller therefore stores each reference after
 * inflating a row and reads the references back when rebinding it.
 */
package sellevo.aih.adapter.faxin;

import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

public class FaxinListItemHolder implements Serializable {

	private TextView oneFaxinNameTv;

	private TextView oneFaxinPhnumTv;

	private TextView twoFaxinNameTv;

	private TextView twoFaxinPhnumTv;

	private TextView threeFaxinNameTv;

	private TextView threeFaxinPhnumTv;

	/**
	 * Only the two and three groups have a layout reference; the one group has none.
	 */
	private RelativeLayout threeFaxinRl;

	private RelativeLayout twoFaxinRl;

	public TextView getOneFaxinNameTv() {
		return oneFaxinNameTv;
	}

	public void setOneFaxinNameTv(TextView oneFaxinNameTv) {
		this.oneFaxinNameTv = oneFaxinNameTv;
	}

	public TextView getOneFaxinPhnumTv() {
		return oneFaxinPhnumTv;
	}

	public void setOneFaxinPhnumTv(TextView oneFaxinPhnumTv) {
		this.oneFaxinPhnumTv = oneFaxinPhnumTv;
	}

	public TextView getTwoFaxinNameTv() {
		return twoFaxinNameTv;
	}

	public void setTwoFaxinNameTv(TextView twoFaxinNameTv) {
		this.twoFaxinNameTv = twoFaxinNameTv;
	}

	public TextView getTwoFaxinPhnumTv() {
		return twoFaxinPhnumTv;
	}

	public void setTwoFaxinPhnumTv(TextView twoFaxinPhnumTv) {
		this.twoFaxinPhnumTv = twoFaxinPhnumTv;
	}

	public TextView getThreeFaxinNameTv() {
		return threeFaxinNameTv;
	}

	public void setThreeFaxinNameTv(TextView threeFaxinNameTv) {
		this.threeFaxinNameTv = threeFaxinNameTv;
	}

	public TextView getThreeFaxinPhnumTv() {
		return threeFaxinPhnumTv;
	}

	public void setThreeFaxinPhnumTv(TextView threeFaxinPhnumTv) {
		this.threeFaxinPhnumTv = threeFaxinPhnumTv;
	}

	public RelativeLayout getThreeFaxinRl() {
		return threeFaxinRl;
	}

	public void setThreeFaxinRl(RelativeLayout threeFaxinRl) {
		this.threeFaxinRl = threeFaxinRl;
	}

	public RelativeLayout getTwoFaxinRl() {
		return twoFaxinRl;
	}

	public void setTwoFaxinRl(RelativeLayout twoFaxinRl) {
		this.twoFaxinRl = twoFaxinRl;
	}

}

/*
 * View holder for a contact row: keeps its head image, nickname text and send-state checkbox so an
 * adapter can fill a reused row without looking the views up again.
 */
package sellevo.aih.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ChildContactPersonHolder {
	private ImageView headImageView;
	private TextView nicknameTextView;
	private CheckBox sendStateCheckbox;

	public ChildContactPersonHolder() {
	}

	/**
	 * Fills all three views at once; the no-argument constructor leaves them null until the
	 * setters run.
	 */
	public ChildContactPersonHolder(ImageView headImageView,
			TextView nicknameTextView, CheckBox sendStateCheckbox) {
		this.headImageView = headImageView;
		this.nicknameTextView = nicknameTextView;
		this.sendStateCheckbox = sendStateCheckbox;
	}

	public ImageView getHeadImageView() {
		return headImageView;
	}

	public void setHeadImageView(ImageView headImageView) {
		this.headImageView = headImageView;
	}

	public TextView getNicknameTextView() {
		return nicknameTextView;
	}

	public void setNicknameTextView(TextView nicknameTextView) {
		this.nicknameTextView = nicknameTextView;
	}

	public CheckBox getSendStateCheckbox() {
		return sendStateCheckbox;
	}

	public void setSendStateCheckbox(CheckBox sendStateCheckbox) {
		this.sendStateCheckbox = sendStateCheckbox;
	}
}

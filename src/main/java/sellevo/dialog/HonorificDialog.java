/*
 * Offers buttons that insert text into an EditText owned by the caller, then close the dialog.
 * Three buttons insert recipient placeholder tokens wrapped in '#', and one inserts a greeting
 * template. The remaining two insert the logged-in user's real name and the current date-time.
 * Each listener inserts at the field's selection start when that falls inside the text and appends
 * otherwise. Only the three placeholder listeners then select what they inserted.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sellevo.aih.R;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.UserInfo;
import sellevo.aih.tool.DateTool;

public class HonorificDialog extends Dialog {

	private Button sjrxmBtn, sjzunChengBtn, sjnichengBtn, curDateBtn,
			menichengBtn, mexingmingBtn;
	private TextView jiankongZishuTv;
	private Context context;
	private String content;
	/**
	 * The caller's field; each button edits its Editable directly, so the changes appear in the
	 * caller's view.
	 */
	public EditText editContentEt;
	public HonorificDialog(Context context,String conten,EditText editContentEt) {
		super(context);
		this.context = context;
		this.content = conten;
		this.editContentEt = editContentEt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honorific);

		sjrxmBtn = (Button) this.findViewById(R.id.sjrxmBtn);
		sjzunChengBtn = (Button) this.findViewById(R.id.sjzunChengBtn);
		sjnichengBtn = (Button) this.findViewById(R.id.sjnichengBtn);
		curDateBtn = (Button) this.findViewById(R.id.curDateBtn);
		menichengBtn = (Button) this.findViewById(R.id.menichengBtn);
		mexingmingBtn = (Button) this.findViewById(R.id.mexingmingBtn);

		sjzunChengBtn.setOnClickListener(new SjZunChengListener());
		sjrxmBtn.setOnClickListener(new SjXingmingListener());
		sjnichengBtn.setOnClickListener(new SjNiChengListener());
		menichengBtn.setOnClickListener(new MeNiChengListener());
		mexingmingBtn.setOnClickListener(new MeXingmingListener());
		curDateBtn.setOnClickListener(new CurDateListener());

		jiankongZishuTv = (TextView) this
				.findViewById(R.id.jiankongZishuTv);
	}

	// 收件人姓名
	class SjXingmingListener implements View.OnClickListener {

		public void onClick(View v) {
			// getSelectionStart is -1 when the field has no selection, and equals the length when
			// the cursor is at the end. Both cases fall to the append branch, which gives the same
			// text for a cursor at the end.
			int curindex = editContentEt.getSelectionStart();
			String text = "#收件人姓名#";
			Editable edit = editContentEt.getEditableText();
			if (curindex >= 0 && curindex < edit.length()) {
				edit.insert(curindex, text);
			} else {
				// 追加到末尾：选中从原长度开始
				curindex = edit.length();
				edit.append(text);
			}
			// Selects the inserted token. With text "ab" and the cursor at 1, the 7-character
			// token gives "a#收件人姓名#b" and selects 1 to 8; with the cursor at 2, the token is
			// appended and 2 to 9 is selected.
			editContentEt.setSelection(curindex, curindex + text.length());
			HonorificDialog.this.dismiss();
		}
	}

	// 收件人尊称
	class SjZunChengListener implements View.OnClickListener {

		public void onClick(View v) {
			int curindex = editContentEt.getSelectionStart();
			String text = "#收件人尊称#";
			Editable edit = editContentEt.getEditableText();
			if (curindex >= 0 && curindex < edit.length()) {
				edit.insert(curindex, text);
			} else {
				// Same reset as in SjXingmingListener, for the same reason.
				curindex = edit.length();
				edit.append(text);
			}
			editContentEt.setSelection(curindex, curindex + text.length());
			HonorificDialog.this.dismiss();
		}
	}

	// 收件人昵称
	class SjNiChengListener implements View.OnClickListener {

		public void onClick(View v) {
			int curindex = editContentEt.getSelectionStart();
			String text = "#收件人昵称#";
			Editable edit = editContentEt.getEditableText();
			if (curindex >= 0 && curindex < edit.length()) {
				edit.insert(curindex, text);
			} else {
				curindex = edit.length();
				edit.append(text);
			}
			// Selecting the token means the next keystroke replaces it instead of typing after it.
			editContentEt.setSelection(curindex, curindex + text.length());
			HonorificDialog.this.dismiss();
		}
	}

	// 插入问候模板
	class MeNiChengListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The template begins with the recipient honorific token and a greeting, leaves nine
			// line breaks for the body, and ends with a closing phrase and today's date from
			// DateTool.getdateNow. The space runs are part of the inserted text.
			String text = "#收件人尊称#您好!\n\n\n\n\n\n\n\n\n" + "        " + "此致" + "                   "
					+ DateTool.getdateNow();
			int curindex = editContentEt.getSelectionStart();
			Editable edit = editContentEt.getEditableText();
			if (curindex >= 0 && curindex < edit.length()) {
				edit.insert(curindex, text);
			} else {
				// Unlike the placeholder buttons, this branch does not move the cursor or select
				// the inserted text.
				edit.append(text);
			}
			// The button is disabled on this dialog instance only; the disabled state matters only
			// if the same instance is shown again.
			menichengBtn.setEnabled(false);
			HonorificDialog.this.dismiss();
		}
	}

	// 我姓名
	class MeXingmingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			UserInfo user_info = UserCache.getInstance().getUser(context,
					"user_info_cache");
			String text = user_info.getUserRealName();
			// An empty real name means nothing is inserted; the no_login_reg message is shown and
			// the dialog closes.
			if (text.equals("")) {
				Toast.makeText(context, R.string.no_login_reg, Toast.LENGTH_LONG)
						.show();
				HonorificDialog.this.dismiss();
			} else {
				int curindex = editContentEt.getSelectionStart();
				Editable edit = editContentEt.getEditableText();
				if (curindex >= 0 && curindex < edit.length()) {
					edit.insert(curindex, text);
				} else {
					edit.append(text);
				}
				HonorificDialog.this.dismiss();
			}
		}
	}

	// 当前日期
	class CurDateListener implements View.OnClickListener {

		public void onClick(View v) {
			int curindex = editContentEt.getSelectionStart();
			// The format of the date-time is decided by DateTool.getdatetimewithoutsec; the text
			// is inserted or appended the same way as the other buttons, with no selection set.
			String text = DateTool.getdatetimewithoutsec();
			Editable edit = editContentEt.getEditableText();
			if (curindex >= 0 && curindex < edit.length()) {
				edit.insert(curindex, text);
			} else {
				edit.append(text);
			}
			HonorificDialog.this.dismiss();
		}
	}
}

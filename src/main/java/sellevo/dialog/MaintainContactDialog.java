/*
 * Edits three data rows of a phone contact (the StructuredName, Nickname and Note kinds) through
 * the Android contacts provider, one contact at a time, and can step forward through ListBeans.
 * initData queries a contact's data rows, fills the three EditTexts, sets raw_contact_id and
 * returns a MaintainBean holding each row's _id. updateData then writes the EditText text back in
 * one batch, inserting a row wherever the bean still holds "-2". Save writes and closes; Next
 * writes, advances position and loads the next contact. Since updateData relies on bean and
 * raw_contact_id from the latest initData, a load must come before a write.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.R;
import sellevo.aih.adapter.maillist.ContactMachineBean;

public class MaintainContactDialog extends Dialog {

	private Context context;
	private EditText xingmingEt;
	private EditText zunchengEt;
	private EditText ninchengEt;
	private TextView saveTv;
	private TextView nextTv;
	/**
	 * Contact id as text; onCreate parses it with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private String id;
	/**
	 * Raw contact id read by initData and used by updateData for every insert and update; each row
	 * read overwrites it, so it ends as the last row's value.
	 */
	private String raw_contact_id;
	/**
	 * Index in ListBeans of the contact on screen; only Next changes it, by one each click.
	 */
	private int position;
	/**
	 * Row ids of the contact on screen, replaced on each initData call.
	 */
	private MaintainBean bean;
	private List<ContactMachineBean> ListBeans;

	/**
	 * position should be the index in ListBeans of the contact given by id, because Next reads the
	 * entry at position + 1.
	 */
	public MaintainContactDialog(Context context, String id, int position , List<ContactMachineBean> ListBeans) {
		super(context);
		this.context = context;
		this.id = id;
		this.position = position;
		this.ListBeans = ListBeans;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.maintain_contact_dialog);

		// The views are looked up before initData, which writes into them.
		xingmingEt = (EditText) findViewById(R.id.xingmingEt);
		zunchengEt = (EditText) findViewById(R.id.zunchengEt);
		ninchengEt = (EditText) findViewById(R.id.ninchengEt);
		saveTv = (TextView) findViewById(R.id.saveTv);
		nextTv = (TextView) findViewById(R.id.nextTv);
		
		bean = initData(Integer.parseInt(id));

		saveTv.setOnClickListener(new SaveOnClickListener());
		nextTv.setOnClickListener(new NextOnClickListener());
		checkLastPosition();
	}

	/**
	 * Disables Next when position is at or past the last index: with 5 entries, position 4 gives 4
	 * >= 4. An empty list gives -1, so Next is off from the start. Nothing in this class turns it
	 * back on.
	 */
	private void checkLastPosition() {
		if (position >= ListBeans.size()-1) {
			nextTv.setEnabled(false);
			nextTv.setClickable(false);
		}
	}

	class SaveOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The field text is written before the dialog closes; updateData only prints provider
			// errors, so dismiss runs even when the write fails.
			updateData(bean);
			dismiss();
		}

	}

	class NextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The write must come first, because initData clears the fields and replaces bean and
			// raw_contact_id. Example with 3 entries at position 1: the edits go to the shown
			// contact, position becomes 2, 2 >= 2 turns Next off, and entry 2 is loaded.
			updateData(bean);
			position = position + 1;
			checkLastPosition();
			ContactMachineBean beanMachine = ListBeans.get(position);
			bean = initData(Integer.parseInt(beanMachine.getId()));
		}

	}

	/**
	 * 数据初始化
	 */
	private MaintainBean initData(int id) {
		// Reads every data row of contact id and fills the matching EditText. It also records each
		// row's _id so that updateData can update that same row. Any kind with no row keeps its
		// "-2" id and an empty EditText, and updateData inserts a new row for it.
		ContentResolver cr = context.getContentResolver();
		// The contact's data directory, which returns rows of every kind for the raw contacts
		// joined into this contact.
		Uri uri = Uri.parse("content://com.android.contacts/contacts/" + id
				+ "/data");

		Cursor cursor = cr.query(uri, new String[] { Data.DATA1,
				ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
				Data.SORT_KEY_PRIMARY, Data.RAW_CONTACT_ID, Data._ID }, null,
				null, null);

		// A new bean on each call, so every row id starts as "-2" until a matching row is read.
		MaintainBean bean = new MaintainBean();
		// 先清空三栏：这位联系人没有的那一栏不留上一位的内容
		xingmingEt.setText("");
		ninchengEt.setText("");
		zunchengEt.setText("");
		// When a kind has more than one row, the last row read wins, both for the text shown and
		// for the _id kept.
		while (cursor.moveToNext()) {
			String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));

			String data = cursor.getString(cursor.getColumnIndex("data1"));

			String _id = cursor.getString(cursor.getColumnIndex("_id"));

			raw_contact_id = cursor.getString(cursor
					.getColumnIndex("RAW_CONTACT_ID"));
			// bean.id follows raw_contact_id row by row, so it also ends as the last row's value.
			bean.setId(raw_contact_id);
			if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
				// 姓名
				xingmingEt.setText(data);
				bean.setNameId(_id);
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
				// 昵称
				ninchengEt.setText(data);
				bean.setNicknameId(_id);
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) {
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
				// 尊称
				zunchengEt.setText(data);
				bean.setZunchengId(_id);
			}

			if (mimetype.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
			}

		}
		cursor.close();
		return bean;
	}

	/**
	 * Builds one operation per field, in the order name, nickname, note, and sends them in a
	 * single applyBatch call. An id of "-2" gives an insert under raw_contact_id; any other id
	 * gives an update of the row with that _id, which rewrites data1, the mimetype and
	 * raw_contact_id. An empty field is still written, as an empty string.
	 */
	private void updateData(MaintainBean bean) {
		try {
			ContentResolver cr = context.getContentResolver();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// 加入姓名更新操作
			if (bean.getNameId().equals("-2")) {
				ContentProviderOperation cpo_insert = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(Data.DATA1, xingmingEt.getText().toString())
						.build();
				ops.add(cpo_insert);
			} else {
				// Matching on _id alone picks one row, as _id is the Data table's primary key.
				ContentProviderOperation cpo_update = ContentProviderOperation
						.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(
								ContactsContract.Data._ID + "=?",
								new String[] { bean.getNameId() })
						.withValue(Data.DATA1, xingmingEt.getText().toString())
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.build();
				ops.add(cpo_update);
			}

			// 加入昵称更新操作
			if (bean.getNicknameId().equals("-2")) {
				ContentProviderOperation cpo_insert = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
						.withValue(Data.DATA1, ninchengEt.getText().toString())
						.build();
				ops.add(cpo_insert);
			} else {
				ContentProviderOperation cpo_update = ContentProviderOperation
						.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(
								ContactsContract.Data._ID + "=?",
								new String[] { bean.getNicknameId() })
						.withValue(Data.DATA1, ninchengEt.getText().toString())
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.build();
				ops.add(cpo_update);
			}

			// 加入尊称更新操作
			if (bean.getZunchengId().equals("-2")) {
				ContentProviderOperation cpo_insert = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(Data.DATA1, zunchengEt.getText().toString())
						.build();
				ops.add(cpo_insert);
			} else {
				ContentProviderOperation cpo_update = ContentProviderOperation
						.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(
								ContactsContract.Data._ID + "=?",
								new String[] { bean.getZunchengId() })
						.withValue(Data.DATA1, zunchengEt.getText().toString())
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(Data.RAW_CONTACT_ID, raw_contact_id)
						.build();
				ops.add(cpo_update);
			}

			// 批量更新
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e1) {
			// Both exceptions are only printed, so callers get no signal and carry on.
			e1.printStackTrace();
		} catch (OperationApplicationException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Holds the _id of one contact's name, nickname and note rows; "-2" means no such row was
	 * read, which tells updateData to insert. id holds the raw contact id set by initData.
	 */
	class MaintainBean {
		String id;
		String name;
		String nameId = "-2";
		String nickname;
		String nicknameId = "-2";
		String zuncheng;
		String zunchengId = "-2";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNameId() {
			return nameId;
		}

		public void setNameId(String nameId) {
			this.nameId = nameId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNicknameId() {
			return nicknameId;
		}

		public void setNicknameId(String nicknameId) {
			this.nicknameId = nicknameId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getZunchengId() {
			return zunchengId;
		}

		public void setZunchengId(String zunchengId) {
			this.zunchengId = zunchengId;
		}

		public String getZuncheng() {
			return zuncheng;
		}

		public void setZuncheng(String zuncheng) {
			this.zuncheng = zuncheng;
		}

	}

	/**
	 * These getters return null until onCreate has run, as the fields are only set there; the
	 * setters replace the field reference only and leave the layout as it is.
	 */
	public EditText getXingmingEt() {
		return xingmingEt;
	}

	public void setXingmingEt(EditText xingmingEt) {
		this.xingmingEt = xingmingEt;
	}

	public EditText getZunchengEt() {
		return zunchengEt;
	}

	public void setZunchengEt(EditText zunchengEt) {
		this.zunchengEt = zunchengEt;
	}

	public EditText getNinchengEt() {
		return ninchengEt;
	}

	public void setNinchengEt(EditText ninchengEt) {
		this.ninchengEt = ninchengEt;
	}

}

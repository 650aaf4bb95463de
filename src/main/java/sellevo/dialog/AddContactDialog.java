/*
 * Collects a contact's name, phone, nickname, note and email in a dialog and, on save, stores them
 * as one pending row in the send-log table for the group passed to the constructor. The save
 * button runs insertData, which validates the fields, packs name, nickname and note into a JSON
 * string and joins phone and email into one value. It then hands the row to SysSendLogDao and
 * tells the caller's RefreshInterface to refresh with "2". SaveContactClickListener instead writes
 * the same fields to the system contacts provider as one batch of inserts.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog.SysSendLogDbType;
import sellevo.aih.tool.CheckTool;
import sellevo.aih.tool.CommTool.Statua;
import sellevo.jiekou.RefreshInterface;

public class AddContactDialog extends Dialog {

	private Context context;
	/**
	 * Written into the GroupID column of each row this dialog saves; it is public, so a caller may
	 * change it after construction.
	 */
	public String personGroId;
	private EditText contactNameEt, contactNumberEt, contactNcEt, contactZcEt,
			contactEmailEt;
	private TextView saveContactBtn, cancelContactBtn;
	/**
	 * Called with "2" after a successful insert. It is called inside the try block, so an
	 * exception it throws is caught and shows the failure toast.
	 */
	private RefreshInterface refreshListener;

	public AddContactDialog(Context context,String personGroId,
			RefreshInterface refreshListener) {
		super(context);
		this.context = context;
		this.personGroId = personGroId;
		this.refreshListener = refreshListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to run before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact_dialog);

		TextView addContactTitleTv = (TextView) this
				.findViewById(R.id.add_contact_title_tv);
		contactNameEt = (EditText) this.findViewById(R.id.contactNameEt);
		contactNumberEt = (EditText) this.findViewById(R.id.contactNumberEt);
		contactNcEt = (EditText) this.findViewById(R.id.contactNcEt);
		contactZcEt = (EditText) this.findViewById(R.id.contactZcEt);
		contactEmailEt = (EditText) this.findViewById(R.id.contactEmailEt);
		
		saveContactBtn = (TextView) this.findViewById(R.id.saveContactBtn);
		saveContactBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// insertData closes the dialog after a save attempt, whether it succeeds or
				// throws, but leaves it open when validation fails.
				insertData();
			}
		});
		
		cancelContactBtn = (TextView) this.findViewById(R.id.cancelContactBtn);
		cancelContactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddContactDialog.this.dismiss();
			}
		});

	}
	
	/**
	 * Reads all five fields once, checks them in order and returns at the first problem with the
	 * dialog still open. If all checks pass, it writes one row and dismisses the dialog. Any
	 * exception while building or inserting the row shows a toast, and the dialog is still
	 * dismissed.
	 */
	private void insertData(){
		try {
			String contact_name = contactNameEt.getText().toString();
			String contact_number = contactNumberEt.getText().toString();
			String contact_nc = contactNcEt.getText().toString();
			String contact_zc = contactZcEt.getText().toString();
			String contact_mail = contactEmailEt.getText().toString();
			CheckTool checkTool = new CheckTool();
			//联系人姓名为空给个空格
			if(checkTool.isEmpty(contact_name)){
				// A blank name becomes a single space, so the name stored in the JSON is never an
				// empty string.
				contact_name = " ";
			}
			//不能同时为空
			if(checkTool.isEmpty(contact_number) && checkTool.isEmpty(contact_mail)){
				// Only the hints change here; both fields are already empty, so nothing is cleared
				// and the user can type into either one.
				contactNumberEt.setHint("请输入有效手机号");
				contactEmailEt.setHint("请输入有效邮箱");
				return;
			}
			//判断手机号是否正确
			if(!checkTool.isEmpty(contact_number) && !checkTool.isMobileNO(contact_number)){
				// Phone is checked before email, so if both are invalid only the phone is cleared
				// on this tap and the email is caught on the next.
				contactNumberEt.setText("");
				contactNumberEt.setHint("请输入有效手机号");
				return;
			}
			//判断邮箱是否正确
			if(!checkTool.isEmpty(contact_mail) && !checkTool.isEmail(contact_mail)){
				contactEmailEt.setText("");
				// The red hint colour is set only on the email field; the phone hint keeps its
				// layout colour.
				contactEmailEt.setHintTextColor(context.getResources().getColor(R.color.red));
				contactEmailEt.setHint("请输入有效邮箱");
				return;
			}
			
			List<ContentValues> valuesList = new ArrayList<ContentValues>();
			ContentValues contentValues = new ContentValues();
			// A new random UUID for each save, so saving the same details twice gives two distinct
			// rows.
			contentValues.put(SysSendLogDbType.ID.toString(), UUID.randomUUID()+"");
			contentValues.put(SysSendLogDbType.GroupID.toString(), personGroId);
			// Field values are quoted as JSON strings. Name "Li", nickname "", note "x"
			// gives {"name":"Li","nickname":"","note":"x"}.
			String strJson ="{\"name\":" + JSONObject.quote(contact_name) + ",\"nickname\":" + JSONObject.quote(contact_nc) +  ",\"note\":" + JSONObject.quote(contact_zc) + "}";
			strJson = strJson.replaceAll("@SYH", "\"");
			contentValues.put(SysSendLogDbType.Rec_Name.toString(), strJson);
			// Joins phone and email with a semicolon when email is present: phone "N" and email
			// "M" give "N;M", an empty phone with email "M" gives ";M", and an empty email gives
			// just "N".
			String number_email = contact_number;
			if (!checkTool.isEmpty(contact_mail)) {
				number_email += (";" + contact_mail);
			}
			contentValues.put(SysSendLogDbType.Rec_Num.toString(), number_email);
			// SendType, Rec_ID and the status from Statua.WEIFASONG are fixed values, identical
			// for every row this dialog writes.
			contentValues.put(SysSendLogDbType.SendType.toString(), "5");
			contentValues.put(SysSendLogDbType.Rec_ID.toString(), "1000");
			contentValues.put(SysSendLogDbType.Statua.toString(), Statua.WEIFASONG.getStatua());
			// The DAO takes a list, so the single row is wrapped in a one-element list.
			valuesList.add(contentValues);
			
			SysSendLogDao dao = new SysSendLogDao(context);
			dao.insertSysSendLog(valuesList);
			// Runs only after insertSysSendLog returns; if the insert throws, the caller is not
			// told to refresh.
			refreshListener.refreshActivity("2");
			
		} catch (Exception e) {
			Toast.makeText(context, "添加联系人失败！", Toast.LENGTH_LONG).show();
		}
		
		// Reached on success and after the catch block; the validation returns above skip it.
		AddContactDialog.this.dismiss();
	}
	
	private void addContacts() {
		try {
			//手机通讯录
			ContentValues contentValues = new ContentValues();
			// 直接插入数据
			Uri rawContactUri = context
					.getContentResolver()
					.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI,
							contentValues);
			long contactId = ContentUris.parseId(rawContactUri);

			// 添加姓名
			contentValues.clear();
			contentValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					contactId);
			contentValues
					.put(android.provider.ContactsContract.Data.MIMETYPE,
							android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			contentValues
					.put(
							android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							contactNameEt.getText().toString());
			context.getContentResolver().insert(
					android.provider.ContactsContract.Data.CONTENT_URI, contentValues);

			// 添加手机号
			contentValues.clear();
			contentValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					contactId);
			contentValues.put(android.provider.ContactsContract.Data.MIMETYPE,
					android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			System.out.println(contactNumberEt.getText().toString());
			contentValues
					.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							contactNumberEt.getText().toString());
			contentValues
					.put(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			context.getContentResolver().insert(
					android.provider.ContactsContract.Data.CONTENT_URI, contentValues);

			// 添加昵称
			contentValues.clear();
			contentValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					contactId);
			contentValues.put(android.provider.ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
			contentValues.put(ContactsContract.CommonDataKinds.Nickname.NAME,
					contactNcEt.getText().toString());
			context.getContentResolver().insert(
					android.provider.ContactsContract.Data.CONTENT_URI, contentValues);

			// 添加备注
			contentValues.clear();
			contentValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					contactId);
			contentValues.put(
					android.provider.ContactsContract.CommonDataKinds.Note.NOTE,
					contactZcEt.getText().toString());
			contentValues.put(android.provider.ContactsContract.Data.MIMETYPE,
					android.provider.ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					android.provider.ContactsContract.Data.CONTENT_URI, contentValues);

			// 添加电子邮件
			contentValues.clear();
			contentValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					contactId);
			contentValues
					.put(android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							contactEmailEt.getText().toString());
			contentValues
					.put(android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							"2");
			contentValues.put(android.provider.ContactsContract.Data.MIMETYPE,
					android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(
					android.provider.ContactsContract.Data.CONTENT_URI, contentValues);
		} catch (Exception e) {
			Toast.makeText(context, "添加联系人失败！", Toast.LENGTH_LONG).show();
		}

		AddContactDialog.this.dismiss();

	}

	// 保存联系人监听类
	class SaveContactClickListener implements DialogInterface.OnClickListener {
		/**
		 * These fields read the EditTexts when the listener object is constructed, not when it is
		 * clicked. The listener must therefore be created after onCreate has found the views and
		 * after the user has typed, or it captures stale text.
		 */
		String contact_name = contactNameEt.getText().toString();
		String contact_number = contactNumberEt.getText().toString();
		String contact_nc = contactNcEt.getText().toString();
		String contact_zc = contactZcEt.getText().toString();
		String contact_mail = contactEmailEt.getText().toString();

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The refresh is signalled before the batch runs, so it happens even if applyBatch
			// fails.
			refreshListener.refreshActivity("2");

			// 批量插入联系人
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
			// Operation 0 creates the raw contact with a null account_name. Each data insert below
			// fills raw_contact_id through withValueBackReference(..., 0), which takes the id
			// produced by this first operation, so it must stay at index 0 in ops.
			ContentProviderOperation cpo0 = ContentProviderOperation
					.newInsert(uri).withValue("account_name", null).build();

			ops.add(cpo0);

			uri = Uri.parse("content://com.android.contacts/data");
			// 添加姓名
			ops.add(ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype",
							"vnd.android.cursor.item/name")
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							contact_name).build());

			// 添加号码
			ops.add(ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype",
							"vnd.android.cursor.item/phone_v2")
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
							contact_number)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
							android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.build());

			// 添加昵称
			ops.add(ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype",
							"vnd.android.cursor.item/nickname")
					.withValue(
							ContactsContract.CommonDataKinds.Nickname.NAME,
							contact_nc).build());

			// 添加备注
			ops.add(ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("data1", contact_zc)
					.withValue("mimetype", "vnd.android.cursor.item/note")
					.build());
			// 添加邮箱
			ops.add(ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.DATA,
							contact_mail)
					.withValue(
							android.provider.ContactsContract.CommonDataKinds.Email.TYPE,
							"2")
					.withValue("mimetype",
							"vnd.android.cursor.item/email_v2").build());
			// Every data row is inserted even when its field is empty, so empty nickname, note or
			// email values are stored as empty strings. Any exception from applyBatch only shows a
			// toast; this method never dismisses the dialog.
			try {
				context.getContentResolver().applyBatch("com.android.contacts",
						ops);
			} catch (Exception e) {
				Toast.makeText(context, "添加联系人失败！", Toast.LENGTH_LONG).show();
			}

		}
	}

}

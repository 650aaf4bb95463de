/*
 * Reads the device contacts provider into beans. queryPhone is the shared path: one bean per phone
 * row, sorted by primary sort key and optionally filtered. getLocalPhoneByGroupId first collects
 * contact ids from group-membership rows and passes them to it as an IN list. getEmailByContactId
 * fills email, note and nickname from the data table, and value turns null or blank text into
 * "-2". Each cursor is read and then closed.
 */
package sellevo.aih.adapter.maillist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（联系人、号码、邮箱、备注、昵称、分组）
 */
public class ContactMachineTool {
	private Context context;

	public ContactMachineTool(Context context) {
		this.context = context;
	}

	/**
	 * 导出用：每个号码一项，带邮箱和备注
	 */
	public List<ContactMachineBean> getLocalContact() {
		// Each bean costs one more data query, so a contact with two numbers is looked up twice.
		List<ContactMachineBean> list = getLocalPhoneContact();
		for (ContactMachineBean bean : list) {
			getEmailByContactId(bean);
		}
		return list;
	}

	/**
	 * 手机联系人，每个号码一项，按排序键排列；邮箱、备注、昵称为 "-2"
	 */
	public List<ContactMachineBean> getLocalPhoneContact() {
		return queryPhone(null, null);
	}

	/**
	 * 某个分组的联系人
	 */
	public List<ContactMachineBean> getLocalPhoneByGroupId(int groupId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID }, Data.MIMETYPE + "=? AND "
						+ GroupMembership.GROUP_ROW_ID + "=?", new String[] {
						GroupMembership.CONTENT_ITEM_TYPE,
						String.valueOf(groupId) }, null);
		List<String> ids = new ArrayList<String>();
		// One placeholder is added per id, the first without a comma, so three ids give "?,?,?".
		StringBuilder in = new StringBuilder();
		while (cursor.moveToNext()) {
			in.append(ids.isEmpty() ? "?" : ",?");
			ids.add(cursor.getString(0));
		}
		cursor.close();
		// A group with no members returns an empty list here, which avoids an empty IN clause.
		if (ids.isEmpty()) {
			return new ArrayList<ContactMachineBean>();
		}
		// A contact with several numbers yields several beans that share its id.
		return queryPhone(Phone.CONTACT_ID + " IN (" + in + ")",
				ids.toArray(new String[ids.size()]));
	}

	private List<ContactMachineBean> queryPhone(String selection,
			String[] args) {
		List<ContactMachineBean> list = new ArrayList<ContactMachineBean>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME,
						Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, selection,
				args, Phone.SORT_KEY_PRIMARY);
		while (cursor.moveToNext()) {
			ContactMachineBean bean = new ContactMachineBean();
			bean.setId(cursor.getString(0));
			bean.setName(value(cursor.getString(1)));
			bean.setPhoneNumber(value(cursor.getString(2)));
			// The sort key is stored as read, without the "-2" substitution.
			bean.setSortKey(cursor.getString(3));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 按联系人ID补上邮箱、备注和昵称，没有的为 "-2"
	 */
	public ContactMachineBean getEmailByContactId(ContactMachineBean bean) {
		// These are reset first, so a reused bean does not keep old values when a kind is absent.
		bean.setEmail("-2");
		bean.setNote("-2");
		bean.setNickName("-2");
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.MIMETYPE, Data.DATA1 },
				Data.CONTACT_ID + "=?", new String[] { bean.getId() }, null);
		while (cursor.moveToNext()) {
			String mimetype = cursor.getString(0);
			String data = value(cursor.getString(1));
			// Blank values are skipped, and when one kind has several rows, the last non-blank one
			// read wins.
			if (data.equals("-2")) {
				continue;
			}
			if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
				bean.setEmail(data);
			} else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
				bean.setNote(data);
			} else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
				bean.setNickName(data);
			}
		}
		cursor.close();
		return bean;
	}

	/**
	 * 手机通讯录的分组
	 */
	public List<GroupContactMachineBean> queryGroup() {
		List<GroupContactMachineBean> list = new ArrayList<GroupContactMachineBean>();
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE }, null, null, null);
		while (cursor.moveToNext()) {
			GroupContactMachineBean bean = new GroupContactMachineBean();
			// The id is read as an int, the same form getLocalPhoneByGroupId takes.
			bean.setId(cursor.getInt(0));
			bean.setName(cursor.getString(1));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	// 空值记为 "-2"
	private String value(String s) {
		// Whitespace-only text counts as empty: "  " becomes "-2", while " Ann " keeps its spaces.
		return (s == null || s.trim().length() == 0) ? "-2" : s;
	}

}

// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric does not have.
// SQLite-backed: raw contacts, their data rows (name, phone, e-mail, note, nickname, group membership) and groups,
// answering the URIs, columns and batches the app uses. Each raw contact is its own contact (contact_id = raw_contact_id).
// Register it with Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY); seed(...) fills it
// from a text file such as stubs/contacts.txt.
package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContactsStub extends ContentProvider {
	private static final int RAW = 1, DATA = 2, PHONES = 3, CONTACT_DATA = 4, GROUPS = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/data", CONTACT_DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
	}
	/** Sort keys as the phone makes them for Chinese names: pinyin, upper case ("张三" → "ZHANG SAN"). */
	private static final Transliterator PINYIN = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

	/** The phone has one contacts provider: a new one (each test registers its own) closes the one it replaces. */
	private static SQLiteDatabase last;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		if (last != null) {
			last.close();
		}
		db = last = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
				+ " account_type TEXT, display_name TEXT, sort_key TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
		db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, raw_contact_id AS contact_id,"
				+ " mimetype, data1, data2, data3, display_name, sort_key"
				+ " FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String table = "view_data";
		switch (MATCHER.match(uri)) {
		case PHONES:
			selection = where("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection);
			break;
		case CONTACT_DATA:
			selection = where("contact_id = " + Long.parseLong(uri.getPathSegments().get(1)), selection);
			break;
		case DATA:
			break;
		default:
			table = table(uri);
		}
		Cursor c = db.query(table, projection, selection, args, null, null, sortOrder);
		// Across the process boundary the app gets a copied cursor that matches column names ignoring case.
		MatrixCursor copy = new MatrixCursor(c.getColumnNames());
		while (c.moveToNext()) {
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
			}
			copy.addRow(row);
		}
		c.close();
		return copy;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		values = new ContentValues(values);
		// Only the given name becomes the display name here, unlike the real contacts provider,
		// which builds it from all the name parts given, such as prefix, given, middle and family
		// name and suffix.
		if (table.equals("data") && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))
				&& values.getAsString(StructuredName.DISPLAY_NAME) == null) {
			// the provider makes the display name from the parts given
			values.put(StructuredName.DISPLAY_NAME, values.getAsString(StructuredName.GIVEN_NAME));
		}
		// Inserts and updates here notify no content observers, unlike the real contacts provider,
		// which notifies observers of the contacts URIs when rows change.
		long id = db.insertOrThrow(table, "_id", values);
		if (table.equals("data")) {
			names("_id = " + id, null);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String table = table(uri);
		int count = db.update(table, values, selection, args);
		if (table.equals("data")) {
			names(selection, args);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Every delete throws here, unlike the real contacts provider, which removes the selected
		// rows and returns how many it removed.
		throw new UnsupportedOperationException("the app deletes no contacts");
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets a null MIME type here, unlike the real contacts provider, which returns
		// the directory or item type for its raw contact, data and group URIs.
		return null;
	}

	/** Brings display_name and sort_key of the raw contacts owning the chosen data rows in line with their name row. */
	private void names(String selection, String[] args) {
		Cursor c = db.query("data", new String[] { "raw_contact_id" }, selection, args, null, null, null);
		while (c.moveToNext()) {
			String rawId = c.getString(0);
			String name = DatabaseUtils.stringForQuery(db, "SELECT ifnull(max(data1), '') FROM data WHERE raw_contact_id = ?"
					+ " AND mimetype = ?", new String[] { rawId, StructuredName.CONTENT_ITEM_TYPE });
			ContentValues v = new ContentValues();
			v.put("display_name", name);
			v.put("sort_key", PINYIN.transliterate(name));
			db.update("raw_contacts", v, "_id = ?", new String[] { rawId });
		}
		c.close();
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case RAW:
			return "raw_contacts";
		case DATA:
			return "data";
		case GROUPS:
			return "groups";
		default:
			throw new IllegalArgumentException("no such contacts URI: " + uri);
		}
	}

	private static String where(String condition, String selection) {
		return selection == null ? condition : condition + " AND (" + selection + ")";
	}

	/**
	 * Adds the contacts of a seed file through the resolver: one contact a line, tab-separated
	 * name, number, e-mail, note, nickname, group ("-" for none); lines starting with # are skipped.
	 */
	public static void seed(ContentResolver resolver, File file) throws Exception {
		Map<String, Long> groups = new HashMap<String, Long>();
		String[] kinds = { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
				Note.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE };
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
			for (int i = 0; i < cells.length && i < kinds.length; i++) {
				String value = cells[i].trim();
				if (value.equals("-")) {
					continue;
				}
				if (i == 5) {
					if (!groups.containsKey(value)) {
						ContentValues group = new ContentValues();
						group.put(ContactsContract.Groups.TITLE, value);
						groups.put(value, ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group)));
					}
					value = String.valueOf(groups.get(value));
				}
				ContentValues row = new ContentValues();
				row.put("raw_contact_id", rawId);
				row.put("mimetype", kinds[i]);
				row.put("data1", value);
				resolver.insert(ContactsContract.Data.CONTENT_URI, row);
			}
		}
	}
}

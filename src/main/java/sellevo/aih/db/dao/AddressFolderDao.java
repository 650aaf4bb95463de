/*
 * Reads and writes rows of the Address_Folder table through the shared DatabaseHelper. Each method
 * opens its own database handle and closes it with closeAll in a finally block, and the reads turn
 * each row into an object through getAddressFolder. Failures come back as return values instead of
 * exceptions: null or a partial list for reads, and -2 for writes.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.AddressFolder;

public class AddressFolderDao {
	Context context;

	public AddressFolderDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Starts with an empty AddressFolder, so a missing ID yields an object with unset fields
	 * rather than null; null is returned only when the query throws. If several rows share the ID,
	 * the loop keeps the last one.
	 */
	public AddressFolder getAddressFolderById(String id) {
		AddressFolder info = new AddressFolder();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getReadableDatabase();
			String[] clumnArray = { "ID", "Sort_ID", "FolderName", "SSFL" };
			cursor = sqliteDatabase.query("Address_Folder", clumnArray, "ID=?", new String[] { id }, null,
					null, null);
			while (cursor.moveToNext()) {
				info = this.getAddressFolder(cursor);
			}
		} catch (Exception e) {
			return null;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return info;

	}

	/**
	 * 
	 * @param pageNumber
	 *            页码
	 * @param pageSize
	 *            页大小
	 * @param condition
	 *            数据条件
	 * @param condValues
	 *            条件值
	 * @return
	 */
	public List<AddressFolder> getPageAddressFolder(int pageNumber, int pageSize, String condition,
			String[] condValues) {
		List<AddressFolder> userList = new ArrayList<AddressFolder>();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getReadableDatabase();
			// 查询哪些列
			String[] clumnArray = { "ID", "Sort_ID", "FolderName", "SSFL" };
			// Builds the LIMIT clause as offset,count: pageNumber 3 with pageSize 20 gives
			// "40,20", which skips 40 rows and returns the next 20; page 1 starts at offset 0.
			String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;

			// A null condition selects every row, and with no ORDER BY the contents of a page
			// follow the order SQLite returns.
			cursor = sqliteDatabase.query("Address_Folder", clumnArray, condition, condValues, null, null, null, page_mes);
			while (cursor.moveToNext()) {
				AddressFolder info = this.getAddressFolder(cursor);
				userList.add(info);
			}
		} catch (Exception e) {
			// Returns whatever folders were added before the failure, possibly an empty list.
			return userList;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return userList;
	}

	/**
	 * 从当前游标行读取通讯录分组
	 */
	private AddressFolder getAddressFolder(Cursor cursor) {
		AddressFolder info = new AddressFolder();
		// Columns are found by name, so their order in clumnArray does not matter, but each one
		// must be in that projection.
		info.setId(cursor.getString(cursor.getColumnIndex("ID")));
		info.setSortId(cursor.getInt(cursor.getColumnIndex("Sort_ID")));
		info.setFolderName(cursor.getString(cursor.getColumnIndex("FolderName")));
		info.setSsfl(cursor.getString(cursor.getColumnIndex("SSFL")));
		return info;
	}

	/**
	 * 
	 * <p>
	 * Title: deleteAddressFolder
	 * </p>
	 * <p>
	 * Description: 删除 通讯录分组
	 * </p>
	 * 
	 * @param id
	 * @return
	 */
	public int deleteAddressFolder(String[] id) {
		// -2 stays in place when the delete throws; otherwise delete returns the number of rows
		// removed, or 0 when none match.
		int result = -2;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// The id array is bound to the single placeholder, so it should hold one value.
			result = sqliteDatabase.delete("Address_Folder", "id=?", id);
		} catch (Exception e) {
			return result;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updateAddressFolder
	 * </p>
	 * <p>
	 * Description: 修改 通讯录分组
	 * </p>
	 * 
	 * @param values
	 * @param condition
	 * @param condValues
	 * @return
	 */
	public int updateAddressFolder(ContentValues values, String condition, String[] condValues) {
		int result = -2;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// Returns the count of rows changed under the WHERE clause the caller supplies, or -2
			// if the update throws.
			result = sqliteDatabase.update("Address_Folder", values, condition, condValues);
		} catch (Exception e) {
			return result;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: insertAddressFolder
	 * </p>
	 * <p>
	 * Description: 添加 通讯录分组信息
	 * </p>
	 * 
	 * @param values
	 * @return
	 */
	public int insertAddressFolder(List<ContentValues> values) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// All inserts share one transaction. insertOrThrow throws on the first failing row, so
			// setTransactionSuccessful is skipped, endTransaction rolls every insert back and the
			// outer catch returns -2.
			sqliteDatabase.beginTransaction();// 开始事务
			try {
				int numValues = values.size();
				for (int i = 0; i < numValues; i++) {
					sqliteDatabase.insertOrThrow("Address_Folder", null, values.get(i));
				}
				sqliteDatabase.setTransactionSuccessful();// 设置事务成功
			} finally {
				sqliteDatabase.endTransaction();// 结束事务
			}
		} catch (Exception e) {
			return -2;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		// Reports the list size as the insert count: 3 values give 3, and an empty list commits
		// nothing and returns 0.
		return values.size();
	}

}

/*
 * Loads and edits message folders in the Msg_Folder table, whose SSFL column links a folder to its
 * parent; rows with SSFL "0" are the top level. getMsgFolderList builds a two-level tree: it
 * queries the top level, then queries each folder's children with getListMsgFolderByGroupId. Each
 * query opens and closes its own database handle. Single lookups, paging, delete, update and the
 * transactional batch insert share one pattern, and they report failure as null, a partial list or
 * -2.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.MsgFolder;

/**
 * 
 * <p>
 * Title: MsgFolderDao
 * </p>
 * <p>
 * Description: 文件夹数据处理接口
 * </p>
 * 
 */
public class MsgFolderDao {
	Context context;

	public MsgFolderDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 
	 * @Title: getMsgFolderList
	 * @Function: 获取短信分组及其子分组
	 * @param p_parID
	 * @param p_filter
	 * @return
	 * @return List<MsgFolder>
	 */
	public List<MsgFolder> getMsgFolderList(String p_parID, String p_filter) {
		// Issues one query for the top level plus one for each top-level folder, so N top folders
		// cost N+1 queries. Grandchildren are not loaded, and a folder with no children gets an
		// empty list.
		List<MsgFolder> parentList = this.getListMsgFolderByGroupId("0");
		for (MsgFolder folder : parentList) {
			List<MsgFolder> childList = this.getListMsgFolderByGroupId(folder.getId());
			folder.setChildList(childList);
		}
		return parentList;
	}

	/**
	 * Returns the folders whose SSFL equals groupId, in SQLite's order. It returns an empty list
	 * when none match, and on an exception it returns the folders read so far.
	 */
	public List<MsgFolder> getListMsgFolderByGroupId(String groupId) {
		// 声明数据操作
		List<MsgFolder> msgList = new ArrayList<MsgFolder>();
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getReadableDatabase();
			String[] clumnArray = { "ID", "Sort_ID", "FolderName", "SSFL" };
			cursor = sqliteDatabase.query("Msg_Folder", clumnArray, "SSFL=?", new String[] { groupId }, null,
					null, null);
			while (cursor.moveToNext()) {
				MsgFolder info = this.getMsgFolder(cursor);
				msgList.add(info);
			}
		} catch (Exception e) {
			return msgList;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return msgList;
	}

	public MsgFolder getMsgFolderById(String id) {
		// Returns a blank MsgFolder when no row has this ID and null only on an exception; with
		// duplicate IDs the last row wins.
		MsgFolder info = new MsgFolder();
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getReadableDatabase();
			String[] clumnArray = { "ID", "Sort_ID", "FolderName", "SSFL" };
			cursor = sqliteDatabase.query("Msg_Folder", clumnArray, "ID=?", new String[] { id }, null, null,
					null);
			while (cursor.moveToNext()) {
				info = this.getMsgFolder(cursor);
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
	public List<MsgFolder> getPageMsgFolder(int pageNumber, int pageSize, String condition, String[] condValues) {
		// 声明数据操作
		List<MsgFolder> userList = new ArrayList<MsgFolder>();
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getReadableDatabase();
			// 查询哪些列
			String[] clumnArray = { "ID", "Sort_ID", "FolderName", "SSFL" };
			// pageNumber 4 with pageSize 10 produces "30,10", which skips 30 rows and returns 10.
			String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;

			// condition and condValues become the WHERE clause, where null means all rows; no
			// ORDER BY is given.
			cursor = sqliteDatabase.query("Msg_Folder", clumnArray, condition, condValues, null, null, null,
					page_mes);
			while (cursor.moveToNext()) {
				MsgFolder info = this.getMsgFolder(cursor);
				userList.add(info);
			}
		} catch (Exception e) {
			return userList;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return userList;
	}

	/**
	 * 从当前游标行读取短信分组
	 */
	private MsgFolder getMsgFolder(Cursor cursor) {
		MsgFolder info = new MsgFolder();
		// Looks up each column by name, so it works for any cursor whose projection includes these
		// four columns, as all three queries here do.
		info.setId(cursor.getString(cursor.getColumnIndex("ID")));
		info.setSortId(cursor.getInt(cursor.getColumnIndex("Sort_ID")));
		info.setFolderName(cursor.getString(cursor.getColumnIndex("FolderName")));
		info.setSsfl(cursor.getString(cursor.getColumnIndex("SSFL")));
		return info;
	}

	public int deleteMsgFolder(String[] id) {
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		// Stays -2 if the delete throws; otherwise it holds the number of rows removed.
		int result = -2;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// id binds the single placeholder. This statement removes only rows whose own ID
			// matches, and rows that refer to it in SSFL are left as they are.
			result = sqliteDatabase.delete("Msg_Folder", "id=?", id);
		} catch (Exception e) {
			return result;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return result;
	}

	/**
	 * 
	 * @Title: updateMsgFolder
	 * @Function: 修改分组信息
	 * @param values
	 * @param condition
	 * @param condValues
	 * @return
	 * @return int
	 */
	public int updateMsgFolder(ContentValues values, String condition, String[] condValues) {
		// 声明数据操作
		int result = -2;
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// Returns the rows changed, or -2 if the update throws.
			result = sqliteDatabase.update("Msg_Folder", values, condition, condValues);
		} catch (Exception e) {
			return result;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return result;
	}

	/**
	 * 
	 * @Title: insertMsgFolder
	 * @Function: 添加分组信息
	 * @param values
	 * @return
	 * @return int
	 */
	public int insertMsgFolder(List<ContentValues> values) {
		DatabaseHelper helper = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// Either every ContentValues row is inserted or none is. A failing insertOrThrow skips
			// setTransactionSuccessful, endTransaction rolls back, and the catch then returns -2.
			sqliteDatabase.beginTransaction();// 开始事务
			try {
				int numValues = values.size();
				for (int i = 0; i < numValues; i++) {
					sqliteDatabase.insertOrThrow("Msg_Folder", null, values.get(i));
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
		// Returns the number of values supplied, which equals the rows inserted once the
		// transaction commits; an empty list returns 0.
		return values.size();
	}

}

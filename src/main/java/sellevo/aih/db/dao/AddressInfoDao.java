/*
 * Maps contacts in the Address_Info table to AddressInfo objects and back through the shared
 * DatabaseHelper. The lookup by ID and the paged query read the same 17-column projection and
 * convert each row in getAddressInfo. Update and delete apply a condition from the caller, and
 * batch inserts run in one transaction. Every method closes its cursor and database through
 * closeAll in finally, and reports failure as null, a partial list or -2.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.AddressInfo;
import sellevo.aih.tool.DateTool;

public class AddressInfoDao {
	Context context;

	public AddressInfoDao(Context context) {
		super();
		this.context = context;
	}

	public AddressInfo getAddressInfoById(String id) {
		// An unmatched ID returns this blank AddressInfo, not null. Null comes only from an
		// exception, and when IDs repeat the last row is kept.
		AddressInfo info = new AddressInfo();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getReadableDatabase();
			// This list must name every column getAddressInfo reads, since that method looks each
			// one up by name.
			String[] clumnArray = { "ID", "Sort_ID", "UserRealName", "UserNickName", "UserGoldenName", "HeadImg",
					"Birthday", "MobNum", "QQ", "Email", "SinaWB", "HomeAdd", "WorkAdd", "CompanyName", "DepName",
					"Position", "SSFL" };
			cursor = sqliteDatabase.query("Address_Info", clumnArray, "ID=?", new String[] { id }, null,
					null, null);
			while (cursor.moveToNext()) {
				info = this.getAddressInfo(cursor);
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
	public List<AddressInfo> getPageAddressInfo(int pageNumber, int pageSize, String condition, String[] condValues) {
		List<AddressInfo> userList = new ArrayList<AddressInfo>();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getReadableDatabase();
			// 查询哪些列
			String[] clumnArray = { "ID", "Sort_ID", "UserRealName", "UserNickName", "UserGoldenName", "HeadImg",
					"Birthday", "MobNum", "QQ", "Email", "SinaWB", "HomeAdd", "WorkAdd", "CompanyName", "DepName",
					"Position", "SSFL" };
			// This is the LIMIT text as offset,count: pageNumber 2 with pageSize 15 becomes
			// "15,15", which returns rows 16 to 30.
			String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;

			// No ORDER BY is passed, so page boundaries follow SQLite's row order, and a null
			// condition pages over the whole table.
			cursor = sqliteDatabase.query("Address_Info", clumnArray, condition, condValues, null, null, null,
					page_mes);
			while (cursor.moveToNext()) {
				AddressInfo info = this.getAddressInfo(cursor);
				userList.add(info);
			}
		} catch (Exception e) {
			// Gives back the contacts already collected when the query or a row conversion throws.
			return userList;
		} finally {
			helper.closeAll(cursor, sqliteDatabase, helper);
		}
		return userList;
	}

	/**
	 * 获取通讯录字段
	 * 
	 * @return
	 */
	private AddressInfo getAddressInfo(Cursor cursor) {
		AddressInfo info = new AddressInfo();
		info.setId(cursor.getString(cursor.getColumnIndex("ID")));
		info.setSortId(cursor.getInt(cursor.getColumnIndex("Sort_ID")));
		info.setUserRealName(cursor.getString(cursor.getColumnIndex("UserRealName")));
		info.setUserNickName(cursor.getString(cursor.getColumnIndex("UserNickName")));
		info.setUserGoldenName(cursor.getString(cursor.getColumnIndex("UserGoldenName")));
		info.setHeadImg(cursor.getString(cursor.getColumnIndex("HeadImg")));
		info.setBirthday(
				DateTool.dateParse(cursor.getString(cursor.getColumnIndex("Birthday"))));
		info.setMobNum(cursor.getString(cursor.getColumnIndex("MobNum")));
		info.setQq(cursor.getString(cursor.getColumnIndex("QQ")));
		info.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
		info.setSinaWb(cursor.getString(cursor.getColumnIndex("SinaWB")));
		info.setHomeAdd(cursor.getString(cursor.getColumnIndex("HomeAdd")));
		info.setWorkAdd(cursor.getString(cursor.getColumnIndex("WorkAdd")));
		info.setCompanyName(cursor.getString(cursor.getColumnIndex("CompanyName")));
		info.setDepName(cursor.getString(cursor.getColumnIndex("DepName")));
		info.setPosition(cursor.getString(cursor.getColumnIndex("Position")));
		info.setSsfl(cursor.getString(cursor.getColumnIndex("SSFL")));
		return info;
	}

	/**
	 * 
	 * <p>
	 * Title: deleteAddressInfo
	 * </p>
	 * <p>
	 * Description: 删除通讯录联系人
	 * </p>
	 * 
	 * @param id
	 * @return
	 */
	public int deleteAddressInfo(String[] id) {
		// -2 survives only if the delete throws; a normal delete returns the removed row count,
		// which is 0 when the ID is absent.
		int result = -2;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			helper = DatabaseHelper.getInstance(context);
			sqliteDatabase = helper.getWritableDatabase();
			// The single placeholder is bound from id, which should carry one value.
			result = sqliteDatabase.delete("Address_Info", "id=?", id);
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
	 * Title: updateAddressInfo
	 * </p>
	 * <p>
	 * Description: 修改通讯录联系人信息
	 * </p>
	 * 
	 * @param values
	 * @param condition
	 * @param condValues
	 * @return
	 */
	public int updateAddressInfo(ContentValues values, String condition, String[] condValues) {
		int result = -2;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getWritableDatabase();
			// condition and condValues form the WHERE clause, and the result is the number of rows
			// changed.
			result = sqliteDatabase.update("Address_Info", values, condition, condValues);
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
	 * Title: insertAddressInfo
	 * </p>
	 * <p>
	 * Description: 添加通讯录联系人信息
	 * </p>
	 * 
	 * @param values
	 * @return
	 */
	public int insertAddressInfo(List<ContentValues> values) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = helper.getWritableDatabase();
			// One transaction covers the batch. A failed insertOrThrow skips
			// setTransactionSuccessful, so endTransaction discards the earlier inserts and the
			// catch returns -2.
			sqliteDatabase.beginTransaction();// 开始事务
			try {
				int numValues = values.size();
				for (int i = 0; i < numValues; i++) {
					sqliteDatabase.insertOrThrow("Address_Info", null, values.get(i));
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
		// The count returned is the list size, for example 5 for five contacts, and an empty list
		// yields 0.
		return values.size();
	}

}

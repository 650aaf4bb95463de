/*
 * Maintains the User_Info table that holds the local user profile. The write methods fetch
 * DatabaseHelper.getInstance, open a writable database, release everything through closeAll and
 * return -2 on failure. getUser instead builds its own DatabaseHelper from the Context argument.
 * It queries the table ordered by Sort_ID, copies the first row into a UserInfo, and closes
 * cursor, database and helper itself.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.UserInfo;

public class UserInfoDao {
	Context context;  
	public UserInfoDao(Context context){
		this.context=context;  
	} 
	
	
	/**
	 * 
	 * 删除用户信息处理
	 * 
	 * */
	public int deleteUserInfo(String[] id){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// The clause binds one placeholder, so the array should carry one id; the result is
    		// the number of rows removed.
    		result=sqliteDatabase.delete( "User_Info", "id=?", id);
		}catch(Exception e){
			return  result;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return  result;
	}
	
	

	/**
	 * 
	 * 更新用户信息处理
	 * 
	 * */
	public int updateUserInfo(ContentValues values, String condition, String[] condValues){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// Returns the number of rows changed; a null condition applies the values to every
    		// row.
    		result=sqliteDatabase.update("User_Info", values , condition, condValues);
		}catch(Exception e){
			return  result;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return  result;
	}
	

	/**
	 * 
	 * 保存信息内容
	 * 
	 * */
	public int insertUserInfo(List<ContentValues> values){

		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		//插入数据开启事务操作
    		sqliteDatabase.beginTransaction();
			try {
				int numValues = values.size();
				for (int i = 0; i < numValues; i++) {
				    // insertOrThrow throws on the first rejected row, which skips
				    // setTransactionSuccessful and sends the error to the outer catch, so -2 is
				    // returned; a null list also yields -2.
				    sqliteDatabase.insertOrThrow("User_Info", null, values.get(i));
				}
				//设置成功事务处理
				sqliteDatabase.setTransactionSuccessful();
			} finally {
				//结束事务处理（失败时回滚），释放数据库锁
				sqliteDatabase.endTransaction();
			}
    	}catch(Exception e){
    		return -2;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		// Success returns the list size, so an empty list returns 0.
		return  values.size();
	}
	
	/**
	 * 
	 * 
	 * 来获取用户信息内容 
	 * */
	


	public UserInfo getUser( Context context) {
		// An empty table leaves this UserInfo with no fields set.
		UserInfo user = new UserInfo();
		String[] cols = {"Serial","Position","DepName","ComName","WorkAdd","HomeAdd","SinaWBMM","SinaWB","Email","MobNum","QQ","Sex","UserName","UserStatua","UserType","Birthday","HeadImg","Password","UserSign","UserNickName","UserRealName","ID","Sort_ID"};
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();
		Cursor cursor = null;
			try {
				// SQLite table names are case-insensitive, so "user_info" is the same table the
				// other methods write as User_Info.
				cursor = sqliteDatabase.query("user_info",cols, null,
								null, null, null, "Sort_ID");

						int i=0;

						// Only the first row in Sort_ID order is copied.
						while(cursor.moveToNext() && i<1){
							i++;
							user.setSerial(cursor.getString(cursor.getColumnIndex("Serial")));
							user.setPosition(cursor.getString(cursor.getColumnIndex("Position")));
							user.setDepName(cursor.getString(cursor.getColumnIndex("DepName")));
							user.setComName(cursor.getString(cursor.getColumnIndex("ComName")));
							user.setWorkAdd(cursor.getString(cursor.getColumnIndex("WorkAdd")));

							user.setHomeAdd(cursor.getString(cursor.getColumnIndex("HomeAdd")));
							user.setSinaWB(cursor.getString(cursor.getColumnIndex("SinaWB")));
							user.setSinaWBMM(cursor.getString(cursor.getColumnIndex("SinaWBMM")));
							user.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
							user.setMobNum(cursor.getString(cursor.getColumnIndex("MobNum")));

							user.setQq(cursor.getString(cursor.getColumnIndex("QQ")));
							user.setSex(cursor.getString(cursor.getColumnIndex("Sex")));
							user.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
							user.setUserStatua(cursor.getString(cursor.getColumnIndex("UserStatua")));
							user.setUserType(cursor.getString(cursor.getColumnIndex("UserType")));

							user.setBirthday(cursor.getString(cursor.getColumnIndex("Birthday")));
							user.setHeadImg(cursor.getString(cursor.getColumnIndex("HeadImg")));
							user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
							user.setUserSign(cursor.getString(cursor.getColumnIndex("UserSign")));
							user.setUserNickName(cursor.getString(cursor.getColumnIndex("UserNickName")));

							user.setUserRealName(cursor.getString(cursor.getColumnIndex("UserRealName")));
							user.setId(cursor.getString(cursor.getColumnIndex("ID")));
							user.setSort_ID(cursor.getString(cursor.getColumnIndex("Sort_Id")));

						}
					} catch (Exception e) {
						// A failure while copying returns the user with only the fields set before
						// it; the finally block still closes the resources.
						return user;
					} finally {
						if (cursor != null )
							cursor.close();
						sqliteDatabase.close();
						helper.close();
			}


			return user;
		}




}

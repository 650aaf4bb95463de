/*
 * Reads and writes the User_Draft table of saved drafts. Every method gets the shared
 * DatabaseHelper from the stored Context, opens a database, performs one query or write, and
 * releases cursor, database and helper through closeAll in finally. Rows become UserDraft objects
 * through getUserDraft. Reads never throw and return empty or partial results on error, while
 * writes return -2.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.UserDraft;
import sellevo.aih.tool.DateTool;

public class UserDraftDao {
	Context context;  
	public UserDraftDao(Context context){
		this.context=context;  
	} 
	

	/**
	 * 
	 *  获取userDraft对象
	 * 
	 * */
	public UserDraft getUserDraftById(String id){
		// A missing id returns this empty draft; duplicate ids leave the last row read.
		UserDraft info= new UserDraft();
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		String[] clumnArray={"ID","Sort_ID","Statua","Rec_Info","SendType","Msg_Content","Plan_Time","Send_Freq"};
    		cursor=sqliteDatabase.query("User_Draft", clumnArray, "ID=?", new String[]{id}, null, null, null);
        	while(cursor.moveToNext()){
        		info=getUserDraft(cursor);
        	}

		}catch(Exception e){
			return info;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		};
		return info;
	}
	
	
	/**
	 * 
	 * 获取草稿对象列表
	 * 
	 * */
	public List<UserDraft> getPageUserDraft(int pageNumber, int pageSize, String condition, String[] condValues){
		List<UserDraft> userList=new ArrayList<UserDraft>();
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		UserDraft info;
    		String[] clumnArray={"ID","Sort_ID","Statua","Rec_Info","SendType","Msg_Content","Plan_Time","Send_Freq"};
    		// Same 1-based offset,count LIMIT as the message paging: page 2 of size 5 gives "5,5",
    		// which is rows 6 to 10.
    		String page_mes=((pageNumber-1)* pageSize)+ "," + pageSize;
    		// A null condition pages through all drafts; no ordering is requested.
    		cursor=sqliteDatabase.query("User_Draft", clumnArray, condition, condValues, null, null, null,page_mes);	
        	while(cursor.moveToNext()){
        		info=getUserDraft(cursor);
        		userList.add(info);
        	}
    	}catch(Exception e){
    		return userList;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		};
		return userList;
	}

    private UserDraft getUserDraft(Cursor cursor) {  
    	UserDraft info=new UserDraft();  
        info.setId(cursor.getString(cursor.getColumnIndex("ID")));
        info.setSortId(cursor.getInt(cursor.getColumnIndex("Sort_ID")));
        info.setStatua(cursor.getString(cursor.getColumnIndex("Statua")));
        info.setRecInfo(cursor.getString(cursor.getColumnIndex("Rec_Info")));
        info.setSendType(cursor.getString(cursor.getColumnIndex("SendType")));
        info.setMsgContent(cursor.getString(cursor.getColumnIndex("Msg_Content")));
        // Plan_Time text is converted to a date by DateTool.datetimewithoutsecParse; every column
        // name read here must match the query projection.
        info.setPlanTime(DateTool.datetimewithoutsecParse(cursor.getString(cursor.getColumnIndex("Plan_Time"))));
        info.setSendFreq(cursor.getString(cursor.getColumnIndex("Send_Freq")));
        return info;
    }
    

	/**
	 * 
	 * 删除草稿处理
	 * 
	 * */
	public int deleteUserDraft(String[] id){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// One placeholder, so a single id is expected; returns the rows removed, 0 if none
    		// match, and -2 on error.
    		result=sqliteDatabase.delete( "User_Draft", "id=?", id);
		}catch(Exception e){
			return  result;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return  result;
	}
	

	/**
	 * 
	 * 更新草稿处理
	 * 
	 * */
	public int updateUserDraft(ContentValues values, String condition, String[] condValues){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// Returns the count of rows changed, which is 0 when the condition matches nothing.
    		result=sqliteDatabase.update("User_Draft", values , condition, condValues);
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
	public int insertUserDraft(ContentValues values){

		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// insert reports a rejected row by returning -1 instead of throwing, and that value is
    		// not read, so 1 is returned whenever no exception reaches the catch.
    		sqliteDatabase.insert("User_Draft", null, values);
    	}catch(Exception e){
    		return -2;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return  1;
	}
	/**
	 * 
	 * 保存信息内容
	 * 
	 * */
	public int insertUserDraftList(List<ContentValues> values){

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
				    // insertOrThrow aborts on a rejected row, which skips
				    // setTransactionSuccessful, so endTransaction rolls back the earlier rows and
				    // -2 is returned; a null list also ends in -2.
				    sqliteDatabase.insertOrThrow("User_Draft", null, values.get(i));
				}
				//设置成功事务处理
				sqliteDatabase.setTransactionSuccessful();
			} finally {
				//结束事务处理
				sqliteDatabase.endTransaction();
			}
    	}catch(Exception e){
    		return -2;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		// An empty list commits nothing and returns 0.
		return  values.size();
	}
	
}

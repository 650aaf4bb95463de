/*
 * Reads and writes rows of the Msg_List table as MsgList objects. Each public method fetches the
 * shared DatabaseHelper from the stored Context, opens a database, runs one query or write, and
 * passes cursor, database and helper to closeAll in finally, so each call releases its own
 * handles. Query rows go through the private getMsgList mapper. Errors are not thrown: reads
 * return what was built so far and writes return -2, which is distinct from a count of zero.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.MsgList;
import sellevo.aih.tool.DateTool;

public class MsgListDao {
	Context context;  
	public MsgListDao(Context context){
		this.context=context;  
	} 
	
	/**
	 * 
	 *  获取MsgList对象
	 * 
	 * */
	public MsgList getMsgListById(String id){
		// A missing id returns this empty object, not null; if several rows share the id, the last
		// row read is kept.
		MsgList info= new MsgList();
		
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		String[] clumnArray={"ID","Sort_ID","Msg_Content","PicAddress","SSFL","Source","GetTime","Read_Type","Msg_Type"};
    		cursor=sqliteDatabase.query("Msg_List", clumnArray, "ID=?", new String[]{id}, null, null, null);
        	while(cursor.moveToNext()){
        		info=getMsgList(cursor);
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
	 * 获取消息对象列表
	 * 
	 * */
	public List<MsgList> getPageMsgList(int pageNumber, int pageSize, String condition, String[] condValues){
		List<MsgList> userList=new ArrayList<MsgList>();
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		MsgList info;
    		String[] clumnArray={"ID","Sort_ID","Msg_Content","PicAddress","SSFL","Source","GetTime","Read_Type","Msg_Type"};
    		// Builds SQLite's offset,count LIMIT from a 1-based page: page 3 of size 10 gives
    		// "20,10", which skips 20 rows and returns up to 10.
    		String page_mes=((pageNumber-1)* pageSize)+ "," + pageSize;
    		// A null condition selects all rows; its ? placeholders are bound from condValues, and
    		// no ordering is requested.
    		cursor=sqliteDatabase.query("Msg_List", clumnArray, condition, condValues, null, null, null,page_mes);	
        	while(cursor.moveToNext()){
        		info=getMsgList(cursor);
        		userList.add(info);
        	}
    	}catch(Exception e){
    		return userList;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		};
		return userList;
	}

	/**
	 * 
	 * 获取消息总数量
	 * 
	 * */
	public int getMsgListCount(String condition){
		int count=0;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		// where 1=1 lets the optional clause be appended with " and "; condition is raw SQL
    		// text with no bind values, so "Read_Type=0" yields "... where 1=1  and Read_Type=0",
    		// and null counts every row.
    		String sql="select count(*) as count from Msg_List where 1=1 ";
			if(condition!=null){
				sql+=" and " + condition;
			}
			cursor=sqliteDatabase.rawQuery(sql, null);
 
        	while(cursor.moveToNext()){
        		count=cursor.getInt(cursor.getColumnIndex("count"));
        	}
    	}catch(Exception e){
    		return count;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		};
		return count;
	}
	

    /**
     * Reads columns by name, so each name here must be in the query projection; GetTime text is
     * turned into a date by DateTool.datetimewithoutsecParse.
     */
    private MsgList getMsgList(Cursor cursor) {  
        MsgList info=new MsgList();  
        info.setId(cursor.getString(cursor.getColumnIndex("ID")));
        info.setSortId(cursor.getInt(cursor.getColumnIndex("Sort_ID")));
        info.setMsgContent(cursor.getString(cursor.getColumnIndex("Msg_Content")));
        info.setPicAddress(cursor.getString(cursor.getColumnIndex("PicAddress")));
        info.setSsfl(cursor.getString(cursor.getColumnIndex("SSFL")));
        info.setSource(cursor.getString(cursor.getColumnIndex("Source")));
        info.setObtainTime(DateTool.datetimewithoutsecParse(cursor.getString(cursor.getColumnIndex("GetTime"))));
        info.setReadType(cursor.getInt(cursor.getColumnIndex("Read_Type")));
        info.setMsgType(cursor.getInt(cursor.getColumnIndex("Msg_Type")));
        return info;
    }
    

	/**
	 * 
	 * 删除消息处理
	 * 
	 * */
	public int deleteMsgList(String[] id){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		// The clause has one placeholder, so the array should hold one id; SQLite matches
    		// column names case-insensitively, so "id" targets ID. Returns the number of rows
    		// removed.
    		result=sqliteDatabase.delete( "Msg_List", "id=?", id);
		}catch(Exception e){
			return  result;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return  result;
	}
	

	/**
	 * 
	 * 更新消息处理
	 * 
	 * */
	public int updateMsgList(ContentValues values, String condition, String[] condValues){
		int result=-2;
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getWritableDatabase();
    		result=sqliteDatabase.update("Msg_List", values , condition, condValues);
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
	public int insertMsgList(List<ContentValues> values){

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
				    // insertOrThrow throws on a rejected row, which skips
				    // setTransactionSuccessful, so endTransaction rolls back the earlier rows and
				    // the outer catch returns -2; a null list also gives -2.
				    sqliteDatabase.insertOrThrow("Msg_List", null, values.get(i));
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
		// Success returns the list size, so an empty list returns 0.
		return  values.size();
	}
	
	
}

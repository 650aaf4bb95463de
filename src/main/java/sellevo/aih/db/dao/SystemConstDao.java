/*
 * Loads the app configuration values from the SystemConst table into a SystemConst object.
 * getSystemConstConfig opens a readable database through the shared DatabaseHelper, maps every row
 * with the private getSystemConst mapper, and releases the handles through closeAll.
 */
package sellevo.aih.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.SystemConst;

public class SystemConstDao {
	Context context;  
	public SystemConstDao(Context context){
		this.context=context;  
	} 
	
	/**
	 *   获取系统常量配置对象
	 * */
	public SystemConst getSystemConstConfig(){  
		// An empty table, or a failure before the first row is mapped, yields this default object;
		// with several rows the last one read wins.
		SystemConst info= new SystemConst();
		
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		String[] clumnArray={"APPCurrentVer", "APPCurrentVerName", "DBCurrentVer", "AutoLogin", "IsSendService", "ScanFreq", "NumRemind","MergeMail","DefaultZC","DefaultNC","NCAllowBlank","ZCAllowBlank"};
    		cursor=sqliteDatabase.query("SystemConst", clumnArray, null, null, null, null, null);	
        	while(cursor.moveToNext()){
        		info=getSystemConst(cursor);
        	}
    	}catch(Exception e){
    		return info;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return info;
	}
	
	

    /**
     * Reads each column by name, so each must appear in the query projection; MergeMail,
     * DefaultNC, DefaultZC and the two AllowBlank values are kept as strings, while the rest are
     * ints.
     */
    private SystemConst getSystemConst(Cursor cursor) {  
    	SystemConst info=new SystemConst();  
    	info.setAppCurrentVer(cursor.getInt(cursor.getColumnIndex("APPCurrentVer")));
    	info.setAppCurrentVerName(cursor.getString(cursor.getColumnIndex("APPCurrentVerName")));
    	info.setDbCurrentVer(cursor.getInt(cursor.getColumnIndex("DBCurrentVer")));
    	info.setAutoLogin(cursor.getInt(cursor.getColumnIndex("AutoLogin")));
    	info.setSendService(cursor.getInt(cursor.getColumnIndex("IsSendService")));
    	info.setScanFreq(cursor.getInt(cursor.getColumnIndex("ScanFreq")));
    	info.setNumRemind(cursor.getInt(cursor.getColumnIndex("NumRemind")));
    	info.setDefaultNC(cursor.getString(cursor.getColumnIndex("DefaultNC")));
    	info.setDefaultZC(cursor.getString(cursor.getColumnIndex("DefaultZC")));

    	info.setNcAllowBlank(cursor.getString(cursor.getColumnIndex("NCAllowBlank")));
    	info.setZcAllowBlank(cursor.getString(cursor.getColumnIndex("ZCAllowBlank")));
    	info.setMergeMail(cursor.getString(cursor.getColumnIndex("MergeMail")));
        return info;
    }
	

}

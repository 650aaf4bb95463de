/*
 * Selects scheduled entries from timing_config by comparing their Start_Time with the current
 * clock. Both public methods read id, GroupID and Start_Time sorted ascending and map each row
 * with getTimingConfig. They parse Start_Time as a long and compare it with
 * System.currentTimeMillis, so stored values are treated as epoch milliseconds. One returns the
 * earliest entry still in the future; the other lists entries already past.
 */
package sellevo.aih.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.entity.TimingConfig;

public class TimingConfigDao {
	Context context;  
	public TimingConfigDao(Context context){
		this.context=context;  
	} 
	
	
	/**
	 *   获取最近的定时任务
	 * */
	public TimingConfig gainRecentlyTimingConfig(){  
		// Stays null when no row lies in the future. Example: with now 1000 and start times 500,
		// 900, 1500, 2000, the result is 1500, since the two earlier rows are cleared and the loop
		// stops at the first later one.
		TimingConfig info= null;
		
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		long now = System.currentTimeMillis();
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		String[] clumnArray={"id","GroupID","Start_Time"};
    		cursor=sqliteDatabase.query("timing_config", clumnArray, null, null, null, null, " Start_Time ASC");	
        	while(cursor.moveToNext()){
        		info=getTimingConfig(cursor);
        		// 没有开始时间的行当作已过去
        		long tim = info.getStartTime() == null ? now : Long.parseLong(info.getStartTime());
        		if(tim > now){ break; }else{ info= null; }
        	}
    	}catch(Exception e){
    		// 出错（如开始时间不是数字）时不返回读到一半的行
    		return null;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return info;
	}
	
	/**
	 *   获取设置失败或者未执行的定时任务
	 * */
	public List<TimingConfig> gainFailureTimingConfigList(){  
		List<TimingConfig> configList = new ArrayList<TimingConfig>();
		
		DatabaseHelper helper=null;
		SQLiteDatabase sqliteDatabase=null;
    	Cursor cursor=null;
    	try{
    		long now = System.currentTimeMillis();
    		helper= DatabaseHelper.getInstance(context);
    		sqliteDatabase= helper.getReadableDatabase();
    		String[] clumnArray={"id","GroupID","Start_Time"};
    		cursor=sqliteDatabase.query("timing_config", clumnArray, null, null, null, null, " Start_Time ASC");	
        	while(cursor.moveToNext()){
        		TimingConfig info = getTimingConfig(cursor);
        		// A row without a start time counts as now, and a row equal to now is not earlier,
        		// so neither lands in this list, nor in gainRecentlyTimingConfig's result.
        		long tim = info.getStartTime() == null ? now : Long.parseLong(info.getStartTime());
        		if(tim < now){ configList.add(info); }
        	}
    	}catch(Exception e){
    		// Unlike gainRecentlyTimingConfig, a parse failure here returns the rows collected so
    		// far.
    		return configList;
		}finally{
			helper.closeAll(cursor,sqliteDatabase,helper);
		}
		return configList;
	}
	
	
	

    private TimingConfig getTimingConfig(Cursor cursor) {  
    	TimingConfig info=new TimingConfig();  
    	info.setId(cursor.getInt(cursor.getColumnIndex("id")));
    	info.setGroupId(cursor.getString(cursor.getColumnIndex("GroupID")));
    	info.setStartTime(cursor.getString(cursor.getColumnIndex("Start_Time")));
        return info;
    }
	

}

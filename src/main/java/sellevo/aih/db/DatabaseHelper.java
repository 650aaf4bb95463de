/*
 * Opens the app's SQLite database through SQLiteOpenHelper and shares one instance through
 * getInstance. The file goes on external storage when it is mounted, and otherwise under
 * CommTool.SHJI_PATH. onCreate builds the message, send-log, draft, user, address and ad tables
 * and two send-log views, then seeds one SystemConst row and one ad row. onUpgrade drops
 * everything and calls onCreate again, so any version change deletes all stored data. Small
 * helpers check whether a table exists, run updates and close resources.
 */
package sellevo.aih.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.tool.CommTool;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Column-type name constants. Nothing in this class refers to them.
	 */
	public interface DataType {
		public static final String IMAGE = "IMAGE";
		public static final String INTEGER = "INTEGER";
		public static final String DATETIME = "DATETIME";
		public static final String TEXT = "TEXT";
		public static final String VARCHAR = "VARCHAR";
		public static final String INT = "INT";
	}
	/**
	 * The shared instance. closeAll sets it back to null, so the next getInstance call builds a
	 * new helper.
	 */
	private static DatabaseHelper dbInstance = null;
	private static String DATABASE_FILENAME = "allinhand.db";
	private static String SD_FILE = CommTool.DATABASE_PATH + "/"
			+ DATABASE_FILENAME;

	private static String SHOUJI_FILE = CommTool.SHJI_PATH + "/AllINHAND";

	/**
	 * Chosen once, when the class is initialised. A later change in storage state does not move
	 * the database. The two paths also end in different file names, so each location holds its own
	 * database.
	 */
	private static String DATA_FILE = existSDcard() ? SD_FILE : SHOUJI_FILE;

	private Context mContext;

	private static SQLiteDatabase sqliteDb = null;

	/**
	 * Raising this number makes onUpgrade run, and it drops every table.
	 */
	private static int VERSION = 3;

	/**
	 * Synchronized so that concurrent first calls create only one helper. After that, the context
	 * passed in is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (dbInstance == null) {
			dbInstance = new DatabaseHelper(context);
		}
		return dbInstance;
	}

	public DatabaseHelper(Context context) {
		super(context, DATA_FILE, null, VERSION);
		mContext = context;
		
	}

	public void check() {
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
		// This changes DATABASE_FILENAME and VERSION for the whole class. SD_FILE and DATA_FILE
		// were already computed at class load and stay the same.
		DATABASE_FILENAME = name;
		DatabaseHelper.VERSION = version;
	}
	/**
	 * Closes the helper's own database, then the static sqliteDb if it is set.
	 */
	public void close(){
		super.close();
		if(sqliteDb!=null)
		sqliteDb.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> sql_list = new ArrayList<String>();

		// **message table
		sql_list
				.add("CREATE TABLE Msg_Folder (ID TEXT, Sort_ID INTEGER, FolderName TEXT, SSFL TEXT);");
		sql_list
				.add("CREATE TABLE Msg_List (ID TEXT, Sort_ID INTEGER, Msg_Content TEXT, PicAddress TEXT, SSFL TEXT, Source TEXT, GetTime NUMERIC, Read_Type INTEGER, Msg_Type INTEGER);");

		// **send table
		sql_list
				.add("CREATE TABLE Sys_SendLog (File_Adds TEXT, ID TEXT, Rec_Name TEXT, GroupID TEXT, User_ID TEXT, Rec_ID TEXT, Rec_Num TEXT, Msg_ID TEXT, Msg_Content TEXT, PlanTime NUMERIC, SendTime NUMERIC, SendType INTEGER, Statua INTEGER);");
		sql_list
				.add("CREATE TABLE SystemConst(APPCurrentVer int,APPCurrentVerName TEXT ,DBCurrentVer int,AutoLogin int,IsSendService int,ScanFreq int,NumRemind int,MergeMail int,DefaultZC nvarchar(200) ,NCAllowBlank int,ZCAllowBlank int,DefaultNC nvarchar(200));");
		sql_list
				.add("CREATE TABLE User_Draft (ID TEXT, Sort_ID INTEGER, Statua TEXT, Rec_Info TEXT, SendType TEXT, Msg_Content TEXT, Plan_Time NUMERIC, Send_Freq TEXT);");

		// **user table
		sql_list
				.add("CREATE TABLE User_Info (Serial TEXT, Position TEXT, DepName TEXT, ComName TEXT, WorkAdd TEXT, HomeAdd TEXT, SinaWBMM TEXT, SinaWB TEXT, Email TEXT, MobNum TEXT, QQ TEXT, Sex TEXT, UserName TEXT, UserStatua INTEGER, UserType INTEGER, Birthday NUMERIC, HeadImg TEXT, Password TEXT, IP TEXT, UserSign TEXT, UserNickName TEXT, UserRealName TEXT, ID TEXT, Sort_Id INTEGER);");
		sql_list
				.add("CREATE TABLE Xx_Word (UpdateTime NUMERIC, Name TEXT, Type TEXT);");
		sql_list
				.add("CREATE TABLE Address_Folder (ID TEXT, Sort_ID INTEGER, FolderName TEXT, SSFL TEXT);");
		sql_list
				.add("CREATE TABLE Address_Info (ID TEXT, Sort_ID INTEGER, UserRealName TEXT, UserNickName TEXT, UserGoldenName TEXT, HeadImg TEXT, Birthday NUMERIC, MobNum TEXT, QQ TEXT, Email TEXT, SinaWB TEXT, HomeAdd TEXT, WorkAdd TEXT, CompanyName TEXT, DepName TEXT, Position TEXT, SSFL TEXT);");
		sql_list
				.add("CREATE TABLE ad(Content nvarchar(500),Url nvarchar(255),PicUrl nvarchar(255),Time datetime);");
		// **send table view
		sql_list
				.add("Create View MAIN.[SendLogCountByGroup] As Select count(groupid) as CountGroup,* From MAIN.[Sys_SendLog] group by groupid,statua;");
		// SendLogCountByGroup yields one row per group id and status, with a count. This second
		// view keeps the rows whose status is not 4, but only for groups whose distinct non-4
		// statuses add up to 1 or 3. For example, a group with statuses 1 and 2 sums to 3 and is
		// kept, while a group whose only status is 2 sums to 2 and is left out.
		sql_list
				.add("Create View MAIN.[SendLogProsCount] As select groupid,statua,countgroup,plantime from SendLogCountByGroup where groupid in(select groupid from SendLogCountByGroup where statua<>4  group by groupid   having (sum(statua)=3 or sum(statua)=1)) and statua<>4;");
		// This single SystemConst row is inserted only here, so it exists only after onCreate has
		// run.
		sql_list.add("INSERT INTO SystemConst(APPCurrentVer,APPCurrentVerName,DBCurrentVer,AutoLogin,IsSendService,ScanFreq,NumRemind,MergeMail,DefaultZC,NCAllowBlank,ZCAllowBlank,DefaultNC) VALUES (2, '1.0', 2, 0, 1, 50, 600, 1, '经理',0,0,'您');");
		sql_list.add("INSERT INTO ad VALUES ('示例应用广告位招租中，联系电话：00000000000', '', '', '');");
		// Every statement commits together, and only if every execSQL call returns normally.
		db.beginTransaction();
		for (String sql : sql_list) {
			db.execSQL(sql);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Counts sqlite_master entries of type 'table' with the trimmed name. A null name, a query
	 * exception or a zero count all give false.
	 */
	public boolean tableIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}

		Cursor cursor = null;
		try {
			// The name is passed as a bound argument, not joined into the SQL string.
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = getReadableDatabase().rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * No bind arguments are passed, so whereClause must hold its values inline. A null clause
	 * updates every row. Returns the number of rows changed.
	 */
	public int update(String tableName, ContentValues cv, String whereClause) {
		return getWritableDatabase().update(tableName, cv, whereClause, null);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Does not look at oldVersion or newVersion: it always drops all tables and views and then
		// rebuilds them.
		List<String> sql_list = new ArrayList<String>();

		sql_list.add(" DROP   TABLE if exists Msg_Folder;");

		// **message table
		sql_list.add("DROP TABLE if exists Msg_List;");

		// **send table
		sql_list.add("DROP TABLE if exists Sys_SendLog;");

		// **system table
		sql_list.add("DROP TABLE if exists SystemConst;");
		sql_list.add("DROP TABLE if exists User_Draft;");

		// **user table
		sql_list.add("DROP TABLE if exists User_Info;");
		sql_list.add("DROP TABLE IF EXISTS Xx_Word;");

		// **address table
		sql_list.add("DROP TABLE IF EXISTS Address_Folder;");
		sql_list.add("DROP TABLE IF EXISTS Address_Info;");
		sql_list.add("DROP TABLE IF EXISTS ad;");

		// **drop send table view
		sql_list.add("DROP VIEW IF EXISTS SendLogCountByGroup;");
		sql_list.add("DROP VIEW IF EXISTS SendLogProsCount;");
		db.beginTransaction();
		for (String sql : sql_list) {
			db.execSQL(sql);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// 按新版本重新建表
		onCreate(db);
	}

	/**
	 * Closes the cursor and the database that are passed in. A non-null dbHelper only clears the
	 * shared instance, and that helper is not itself closed. Any exception is swallowed.
	 */
	public void closeAll(Cursor cursor, SQLiteDatabase sqliteDatabase,
			DatabaseHelper dbHelper) {
		try {
			if (cursor != null) {
				cursor.close();
			}

			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}

			if (dbHelper != null) {
				dbInstance = null;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Only MEDIA_MOUNTED counts. A read-only mount sends the database to the internal path.
	 */
	private static boolean existSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}

/*
 * Reads and writes the Sys_SendLog table (plus the SendLogProsCount source for progress queries)
 * through the shared DatabaseHelper instance, turning cursor rows into the list and page beans
 * that the queue screens and statistics use. Every public method opens a database from
 * DatabaseHelper.getInstance, does one query or write, and always hands cursor, database and
 * helper to closeAll in a finally block, so no connection state is kept between calls. Failures
 * are swallowed and reported as an empty list, null, -2 or false, depending on the method. A
 * resend is built in two steps: changeSendSql loads a group's Statua 0 rows and produces SQL text,
 * which is then meant for batchUpdate to run in one transaction. Message text is personalised by
 * replaceContenxt, which fills name, nickname and honorific placeholders from the JSON kept in
 * Rec_Name.
 */
package sellevo.aih.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import sellevo.aih.R;
import sellevo.aih.adapter.duilie.WaitInfoBean;
import sellevo.aih.adapter.queue.QueueCaogaoPageBean;
import sellevo.aih.adapter.queue.QueueDaifaItemBean;
import sellevo.aih.adapter.queue.QueueWeifaItemBean;
import sellevo.aih.adapter.queue.QueueYifaPageBean;
import sellevo.aih.bean.BusinesStatistic;
import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.aih.db.entity.SystemConst;
import sellevo.aih.tool.DateTool;

public class SysSendLogDao {
    /**
     * Used only to obtain the DatabaseHelper instance and to read the string resource in
     * tianChongZc; this class never modifies it.
     */
    Context context;

    public SysSendLogDao(Context context) {
        this.context = context;
    }

    /**
     * Counts rows with Statua 2 per SendType for one month, one year or both, and stores each
     * count as a string in the matching BusinesStatistic field. The state argument picks the
     * queries: "month" runs only the month query, "year" only the year query, and "year_month"
     * runs both. Any other value runs neither, so the bean comes back as its constructor left it.
     */
    public BusinesStatistic getBusinesStatistic(String year, String month, String state) {
        BusinesStatistic bussiness = new BusinesStatistic();
        DatabaseHelper helper = null;
        SQLiteDatabase sqliteDatabase = null;
        Cursor total_cur = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            String month_sql = "";
            String year_sql = "";
            // month must be in the form YYYY-MM, because the query compares it as text with
            // strftime('%Y-%m', sendtime). The year argument must likewise be a four-digit year to
            // match strftime('%Y').
            if (state.equals("month") || state.equals("year_month")) {
                //按月统计
                month_sql = "SELECT count(ID) AS Count,SendType FROM  Sys_SendLog WHERE Statua='2' AND strftime('%Y-%m', sendtime) = '@COND' GROUP BY SendType ";
                // sqlValue doubles any single quote so the value stays inside the quoted literal.
                // It also escapes the value so that replaceAll inserts it literally rather than
                // reading $ or \ as group references.
                month_sql = month_sql.replaceAll("@COND", sqlValue(month));
                total_cur = sqliteDatabase.rawQuery(month_sql, null);
                while (total_cur.moveToNext()) {
                    String sendType = total_cur.getString(total_cur.getColumnIndex("SendType"));
                    String count = total_cur.getString(total_cur.getColumnIndex("Count"));
                    // SendType 0, 1, 2 and 3 go to the SMS, MMS, email and Weibo setters. Rows
                    // with any other SendType are grouped by the query but ignored here.
                    if (sendType.equals("0"))
                        bussiness.setSmsCurMonthTotal(count);
                    if (sendType.equals("1"))
                        bussiness.setMmsCurMonthTotal(count);
                    if (sendType.equals("2"))
                        bussiness.setEmailCurMonthTotal(count);
                    if (sendType.equals("3"))
                        bussiness.setWeiboCurMonthTotal(count);

                }
                total_cur.close();
            }
            // If the month query has already filled its fields and this year query then throws,
            // the catch keeps the month figures, so a partly filled bean is returned.
            if (state.equals("year") || state.equals("year_month")) {
                //按年统计
                year_sql = "SELECT count(ID) AS Count,SendType FROM  Sys_SendLog WHERE Statua='2' AND strftime('%Y', sendtime) = '@COND' GROUP BY SendType ";
                year_sql = year_sql.replaceAll("@COND", sqlValue(year));
                total_cur = sqliteDatabase.rawQuery(year_sql, null);
                while (total_cur.moveToNext()) {
                    String sendType = total_cur.getString(total_cur.getColumnIndex("SendType"));
                    String count = total_cur.getString(total_cur.getColumnIndex("Count"));
                    if (sendType.equals("0"))
                        bussiness.setSmsTotal(count);
                    if (sendType.equals("1"))
                        bussiness.setMmsTotal(count);
                    if (sendType.equals("2"))
                        bussiness.setEmailTotal(count);
                    if (sendType.equals("3"))
                        bussiness.setWeiboTotal(count);
                }
                total_cur.close();
            }
            sqliteDatabase.close();
        } catch (Exception e) {

        } finally {
            helper.closeAll(total_cur, sqliteDatabase, helper);
        }
        return bussiness;
    }

    /**
     * 获取发送日志的数据条数
     */
    public int getSendLogCount(String condition) {
        int count = 0;
        DatabaseHelper helper = null;
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {

            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // The WHERE clause already reads "1=1 ", so a non-null condition must begin with a
            // connective such as "and ...". A null condition counts every row.
            String sql = "select count(*) as count from Sys_Sendlog where 1=1 ";
            if (condition != null) {
                sql = sql + condition;
            }
            cursor = sqliteDatabase.rawQuery(sql, null);
            // count(*) without GROUP BY yields exactly one row, so the loop runs once. If the
            // query throws, count keeps its initial 0.
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return count;
    }

    /**
     * 获取发送日志的分页数据
     */
    public List<QueueYifaPageBean> getPageSendLog(int pageNumber, int pageSize, String condition) {
        List<QueueYifaPageBean> userList = new ArrayList<QueueYifaPageBean>();
        Cursor cur = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {

            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // The LIMIT text is "offset,count" in SQLite syntax, and pageNumber starts at 1. For
            // example, pageNumber 3 with pageSize 20 gives (3-1)*20 = 40, so the text is "40,20":
            // skip 40 rows and return the next 20.
            String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;
            String sql = "SELECT distinct ID, GroupID,Msg_Content,SendTime FROM Sys_Sendlog WHERE 1=1 @CD ORDER BY SendTime DESC limit @NS";
            sql = sql.replaceAll("@NS", page_mes);
            // condition is spliced directly after "1=1", so it must start with a connective.
            // Because it is used as replaceAll replacement text, any $ or \ it contains is read as
            // regex replacement syntax. A null condition makes replaceAll throw, and the catch
            // then returns an empty list.
            sql = sql.replaceAll("@CD", condition);
            cur = sqliteDatabase.rawQuery(sql, null);

            while (cur.moveToNext()) {
                QueueYifaPageBean info = new QueueYifaPageBean();
                info.setId(cur.getString(cur.getColumnIndex("ID")));
                info.setGroupId(cur.getString(cur.getColumnIndex("GroupID")));
                info.setContent(cur.getString(cur.getColumnIndex("Msg_Content")));
                info.setSendTime(cur.getString(cur.getColumnIndex("SendTime")));
                userList.add(info);
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cur, sqliteDatabase, helper);
        }
        return userList;
    }

    /**
     * 获取发送日志的分页数据
     */
    public List<QueueYifaPageBean> getPageSendLog(int pageNumber, int pageSize, String condition, String[] condValues) {
        List<QueueYifaPageBean> userList = new ArrayList<QueueYifaPageBean>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {

            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            String[] clumnArray = new String[]{
                    "ID",
                    "Msg_Content",
                    "SendTime",
                    "GroupID"};
            String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;
            // This overload lets SQLite bind condValues to the ? marks in condition, so here
            // condition is a bare WHERE expression with no leading connective. It passes no
            // orderBy, so unlike the raw-SQL overload the page is not sorted by SendTime.
            cursor = sqliteDatabase.query("Sys_Sendlog", clumnArray, condition, condValues, null, null, null, page_mes);

            while (cursor.moveToNext()) {
                QueueYifaPageBean info = new QueueYifaPageBean();
                info.setId(cursor.getString(cursor.getColumnIndex("ID")));
                info.setGroupId(cursor.getString(cursor.getColumnIndex("GroupID")));
                info.setContent(cursor.getString(cursor.getColumnIndex("Msg_Content")));
                info.setSendTime(cursor.getString(cursor.getColumnIndex("SendTime")));
                userList.add(info);
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return userList;
    }

    /**
     * Despite the method name, the filter column is User_ID, not ID. When several rows match, the
     * loop overwrites info each time, so the last row the cursor returns wins.
     */
    public SysSendLog getSysSendLogById(String userId) {
        SysSendLog info = new SysSendLog();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {

            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            String[] clumnArray = new String[]{
                    "ID",
                    "User_ID",
                    "Rec_ID",
                    "Rec_Num",
                    "Rec_Name",
                    "Msg_ID",
                    "Msg_Content",
                    "PlanTime",
                    "SendTime",
                    "SendType",
                    "Statua",
                    "File_Adds",
                    "GroupID"};
            cursor = sqliteDatabase.query("Sys_SendLog", clumnArray, "User_ID=?", new String[]{userId},
                    null, null, null);
            // When no row matches, the empty SysSendLog created above is returned, which callers
            // must tell apart from the null returned on an exception.
            while (cursor.moveToNext()) {
                info = getSysSendLog(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return info;
    }

    /*
     * 查询待发消息队列，按计划发送时间倒序
     */
    public List<QueueDaifaItemBean> getQueueDaifaItemBean() {
        List<QueueDaifaItemBean> userList = new ArrayList<QueueDaifaItemBean>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // The inner query groups SendLogProsCount by groupid and sums CountGroup as total,
            // while * supplies the other columns from one row of each group. The outer CASE
            // derives the sent count from whichever row SQLite picked. Example: a group with
            // CountGroup 3 at statua 1 and 7 at statua 2 has total 10. If the statua 2 row is
            // picked, sended is 7; if the statua 1 row is picked, sended is 10-3 = 7.
            String sql = "select case when statua=2 then countgroup when statua=1 then total-countgroup end as sended,total,groupid,plantime from ( "
                    + " Select sum(CountGroup) total,* From MAIN.[SendLogProsCount]  group by (groupid)) ORDER BY PLANTIME DESC";
            cursor = sqliteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                QueueDaifaItemBean info = new QueueDaifaItemBean();
                info.setProgreeValue(cursor.getInt(cursor.getColumnIndex("sended")));
                info.setProgreeMax(cursor.getInt(cursor.getColumnIndex("total")));
                info.setProgreeId(cursor.getString(cursor.getColumnIndex("GroupID")));
                info.setProgreeTime(cursor.getString(cursor.getColumnIndex("PlanTime")));
                userList.add(info);
            }
        } catch (Exception e) {
            return null;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return userList;
    }

    public List<WaitInfoBean> getListWaitInfoBean() {
        List<WaitInfoBean> userList = new ArrayList<WaitInfoBean>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // This is the same progress query as getQueueDaifaItemBean, but without ORDER BY, so
            // the order of groups is whatever SQLite returns.
            String sql = "select case when statua=2 then countgroup when statua=1 then total-countgroup end as sended,total,groupid,plantime from ( "
                    + " Select sum(CountGroup) total,* From MAIN.[SendLogProsCount]  group by (groupid))";
            cursor = sqliteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                WaitInfoBean info = new WaitInfoBean();
                info.setProgreeValue(cursor.getInt(cursor.getColumnIndex("sended")));
                info.setProgreeMax(cursor.getInt(cursor.getColumnIndex("total")));
                info.setProgreeId(cursor.getString(cursor.getColumnIndex("GroupID")));
                info.setProgreeTime(cursor.getString(cursor.getColumnIndex("PlanTime")));
                userList.add(info);
            }
        } catch (Exception e) {
            return null;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return userList;
    }

    /**
     * condition and condValues follow the SQLiteDatabase.query convention: ? marks in condition
     * are bound in order from condValues. order is the ORDER BY text without the keyword, and null
     * leaves the rows unsorted.
     */
    public List<SysSendLog> getListSysSendLog(String condition,
                                              String[] condValues, String order) {
        List<SysSendLog> userList = new ArrayList<SysSendLog>();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = helper.getReadableDatabase();
            String[] clumnArray = new String[]{
                    "ID",
                    "User_ID",
                    "Rec_ID",
                    "Rec_Num",
                    "Rec_Name",
                    "Msg_ID",
                    "Msg_Content",
                    "PlanTime",
                    "SendTime",
                    "SendType",
                    "Statua",
                    "File_Adds",
                    "GroupID"};
            cursor = sqliteDatabase.query("Sys_SendLog", clumnArray, condition,
                    condValues, null, null, order);
            while (cursor.moveToNext()) {
                SysSendLog info = getSysSendLog(cursor);
                userList.add(info);
            }
        } catch (Exception e) {
            // Failure gives null while no matching rows gives an empty list. changeSendSql
            // iterates the result directly.
            return null;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return userList;
    }

    public List<SysSendLog> getPageSysSendLog(int pageNumber, int pageSize, String condition, String[] condValues) {
        List<SysSendLog> userList = new ArrayList<SysSendLog>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            String[] clumnArray = new String[]{
                    "ID",
                    "User_ID",
                    "Rec_ID",
                    "Rec_Num",
                    "Rec_Name",
                    "Msg_ID",
                    "Msg_Content",
                    "PlanTime",
                    "SendTime",
                    "SendType",
                    "Statua", "File_Adds", "GroupID"};
            // Same offset arithmetic as getPageSendLog: page 1 of size 10 is "0,10" and page 2 is
            // "10,10". No orderBy is passed, so which rows land on each page depends on SQLite's
            // default row order.
            String page_mes = (pageNumber - 1) * pageSize + "," + pageSize;
            cursor = sqliteDatabase.query("Sys_SendLog", clumnArray, condition, condValues, null, null, null, page_mes);
            while (cursor.moveToNext()) {
                SysSendLog info = getSysSendLog(cursor);
                userList.add(info);
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return userList;

    }

    /**
     * Maps one cursor row to a SysSendLog. The cursor must carry all thirteen columns read here: a
     * missing column gives index -1, getString then throws, and each caller's catch handles that.
     */
    private SysSendLog getSysSendLog(Cursor cursor) {
        SysSendLog info = new SysSendLog();
        info.setId(cursor.getString(cursor.getColumnIndex("ID")));
        info.setMsgId(cursor.getString(cursor.getColumnIndex("Msg_ID")));
        info.setUserId(cursor.getString(cursor.getColumnIndex("User_ID")));
        info.setRecId(cursor.getString(cursor.getColumnIndex("Rec_ID")));
        info.setRecNum(cursor.getString(cursor.getColumnIndex("Rec_Num")));
        info.setRecName(cursor.getString(cursor.getColumnIndex("Rec_Name")));
        info.setMsgContent(cursor.getString(cursor.getColumnIndex("Msg_Content")));
        info.setFileAdds(cursor.getString(cursor.getColumnIndex("File_Adds")));
        info.setSendType(cursor.getInt(cursor.getColumnIndex("SendType")));
        // PlanTime and SendTime are stored as text and converted to dates by
        // DateTool.datetimewithoutsecParse. Their stored format must match what that parser
        // expects.
        info.setPlanTime(DateTool.datetimewithoutsecParse(cursor.getString(cursor.getColumnIndex("PlanTime"))));
        info.setSendTime(DateTool.datetimewithoutsecParse(cursor.getString(cursor.getColumnIndex("SendTime"))));
        info.setStatua(cursor.getInt(cursor.getColumnIndex("Statua")));
        info.setGroupId(cursor.getString(cursor.getColumnIndex("GroupID")));
        return info;
    }

    public int deleteSysSendLogByGroId(String[] id) {
        // -2 marks failure; a successful delete returns the number of rows removed, which can be
        // 0.
        int result = -2;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getWritableDatabase();
            // The where clause has exactly one ? mark, so id must hold exactly one group id;
            // SQLite rejects a different number of bind values. cursor is never assigned and
            // reaches closeAll as null.
            result = sqliteDatabase.delete("Sys_SendLog", "GroupID=?", id);
        } catch (Exception e) {
            return result;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return result;
    }

    public int deleteSysSendLog(String[] id) {
        int result = -2;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getWritableDatabase();
            // Deletes by the row ID column. The same one-element rule for the id array applies.
            result = sqliteDatabase.delete("Sys_SendLog", "ID=?", id);
        } catch (Exception e) {
            return result;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return result;
    }

    public int delete(String where, String[] args) {
        int result = -2;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getWritableDatabase();
            // General delete on Sys_SendLog. SQLiteDatabase.delete with a null where clause
            // removes every row in the table.
            result = sqliteDatabase.delete("Sys_SendLog", where, args);
        } catch (Exception e) {
            return result;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return result;
    }

    public int updateSysSendLog(ContentValues values, String condition,
                                String[] condValues) {
        int result = -2;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getWritableDatabase();
            // Returns the number of rows changed, or -2 if update throws, for example on an
            // unknown column in values.
            result = sqliteDatabase.update("Sys_SendLog", values, condition,
                    condValues);
        } catch (Exception e) {
            return result;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return result;
    }

    public int insertSysSendLog(List<ContentValues> values) {
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getWritableDatabase();
            // Every row is inserted inside one transaction. Either the whole list is stored, or
            // nothing is.
            sqliteDatabase.beginTransaction();
            try {
                int numValues = values.size();
                for (int i = 0; i < numValues; i++) {
                    // insertOrThrow throws on the first failing row. That skips
                    // setTransactionSuccessful, so endTransaction rolls back every row inserted
                    // before it, and the outer catch returns -2.
                    sqliteDatabase.insertOrThrow("Sys_SendLog", null, values.get(i));
                }
                sqliteDatabase.setTransactionSuccessful();
            } finally {
                sqliteDatabase.endTransaction();
            }
        } catch (Exception e) {
            return -2;
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        // On success the result is the list size, not a count from the database. An empty list
        // commits nothing and returns 0.
        return values.size();
    }

    public void updateSql(String sql) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqliteDatabase = null;
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            sqliteDatabase = dbHelper.getWritableDatabase();
            sqliteDatabase.beginTransaction();//开始事务
            try {
                // execSQL runs a single statement. Any failure is swallowed by the empty catch
                // below, so callers of this method cannot tell that it failed.
                sqliteDatabase.execSQL(sql);

                sqliteDatabase.setTransactionSuccessful();//设置事务标记为成功
            } finally {
                sqliteDatabase.endTransaction();//结束事务
            }
        } catch (Exception e) {

        } finally {
            dbHelper.closeAll(null, sqliteDatabase, dbHelper);
        }
    }

    /**
     * 批量处理 1、更新（写回） 2、插入；失败时回滚并返回 false
     */
    public boolean batchUpdate(List<String> sql_list) {
        // Runs every statement in sql_list in one transaction. For an empty list, nothing is
        // executed and true is returned.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = dbHelper.getWritableDatabase();
            sqliteDatabase.beginTransaction();//开始事务
            try {
                for (String sql : sql_list) {
                    // If any statement throws, setTransactionSuccessful is skipped, endTransaction
                    // rolls back the statements already run, and the method returns false.
                    sqliteDatabase.execSQL(sql);
                }
                sqliteDatabase.setTransactionSuccessful();//设置事务标记为成功
            } finally {
                sqliteDatabase.endTransaction();//结束事务
            }
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.closeAll(null, sqliteDatabase, dbHelper);
        }
        return true;
    }

    public List<QueueWeifaItemBean> getQueueWeifaBeanList() {
        List<QueueWeifaItemBean> weifaList = new ArrayList<QueueWeifaItemBean>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // Lists rows with Statua -1, newest SendTime first, mapping each row's ID, GroupID,
            // content and PlanTime into a bean. Errors leave the list empty or partly filled.
            String sql = "SELECT distinct ID,GroupID,Msg_Content,PlanTime FROM Sys_Sendlog WHERE 1=1 and Statua=-1 ORDER BY SendTime DESC;";
            cursor = sqliteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                QueueWeifaItemBean weifa = new QueueWeifaItemBean();
                weifa.setGroupId(cursor.getString(cursor.getColumnIndex("GroupID")));
                weifa.setContent(cursor.getString(cursor.getColumnIndex("Msg_Content")));
                weifa.setPlanTime(cursor.getString(cursor.getColumnIndex("PlanTime")));
                weifa.setId(cursor.getString(cursor.getColumnIndex("ID")));
                weifaList.add(weifa);
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return weifaList;
    }

    public List<QueueCaogaoPageBean> getQueueCaogaoBeanList() {
        List<QueueCaogaoPageBean> caoList = new ArrayList<QueueCaogaoPageBean>();
        Cursor cursor = null;
        SQLiteDatabase sqliteDatabase = null;
        DatabaseHelper helper = null;
        try {
            helper = DatabaseHelper.getInstance(context);
            sqliteDatabase = helper.getReadableDatabase();
            // Lists rows with Statua 0. DISTINCT over GroupID, content and PlanTime collapses rows
            // of one group that share the same content and plan time into a single entry.
            String sql = "SELECT distinct GroupID,Msg_Content,PlanTime FROM Sys_Sendlog WHERE 1=1 and Statua=0 ORDER BY SendTime DESC;";
            cursor = sqliteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                QueueCaogaoPageBean cagao = new QueueCaogaoPageBean();
                cagao.setGroupid(cursor.getString(cursor.getColumnIndex("GroupID")));
                String msg_content = cursor.getString(cursor.getColumnIndex("Msg_Content"));
                // Null or empty content is shown as the placeholder "<无主题>" instead of an empty
                // string.
                if (msg_content == null || msg_content.equals(""))
                    msg_content = "<无主题>";
                cagao.setContent(msg_content);

                cagao.setPlanTime(cursor.getString(cursor.getColumnIndex("PlanTime")));
                caoList.add(cagao);
            }
        } catch (Exception e) {
        } finally {
            helper.closeAll(cursor, sqliteDatabase, helper);
        }
        return caoList;
    }

    //停止服务
    public void stopServiceByGroupId(String groupId) {
        ContentValues condValues = new ContentValues();
        // Sets Statua to 3, but only on rows of the group whose Statua is currently 1. Rows in
        // other states are left unchanged.
        condValues.put("Statua", "3");
        // The -2 failure code from updateSysSendLog is discarded, so callers get no signal when
        // the update fails.
        updateSysSendLog(condValues, "GroupID=? and Statua=1", new String[]{groupId});
    }

    //删除服务
    public void deleteServiceByGroupId(String groupId) {
        // Wraps the id in the one-element array that deleteSysSendLogByGroId's single ? mark
        // needs.
        deleteSysSendLogByGroId(new String[]{groupId});
    }

    /**
     * Builds, but does not run, the SQL that reschedules a group's Statua 0 rows. Update
     * statements come first, then one INSERT per row for each checked channel. Example: 3 such
     * rows with SMS and email checked give 3 updates, 3 SMS inserts and 3 email inserts, 9
     * statements in total.
     */
    public List<String> changeSendSql(boolean duanxinCheck, boolean caixinCheck, boolean emailCheck, String personGroId, String content, String planTime, String file_add) {
        // A null return here, which getListSysSendLog gives on failure, would make the loops in
        // the builders below throw.
        List<SysSendLog> sendList = getListSysSendLog("GroupID=? AND Statua=?", new String[]{personGroId, "0"}, null);
        SystemConst config = SystemConstCache.getInstance().getSystemConst(context, "system_const_cache");
        List<String> sql_list = new ArrayList<String>();
        // "5" becomes the SendType written by the update statements. The Statua 4 they write is
        // fixed in the template inside updateSql.
        List<String> update_list = updateSql(sendList, config, content, "5", planTime, file_add);
        sql_list.addAll(update_list);
        if (duanxinCheck) {
            List<String> sms_sql = createSMSSql(sendList, config, content, planTime, file_add);
            sql_list.addAll(sms_sql);
        }
        if (caixinCheck) {
            List<String> mms_sql = createMMSSql(sendList, config, content, planTime, file_add);
            sql_list.addAll(mms_sql);
        }
        if (emailCheck) {
            List<String> mail_sql = createMailSql(sendList, config, content, personGroId, planTime, file_add);
            sql_list.addAll(mail_sql);
        }
        return sql_list;
    }

    /**
     * Produces one UPDATE per row, each rewriting every row that shares that row's GroupID. Each
     * statement applies Statua 4, the new plan time, the personalised content, the given SendType
     * and the attachment text.
     */
    private List<String> updateSql(List<SysSendLog> sendList, SystemConst config, String content, String sendType, String planTime, String file_add) {
        List<String> sql_list = new ArrayList<String>();
        for (SysSendLog log : sendList) {
            content = replaceContenxt(log, config, content);
            String sql = "update Sys_SendLog set statua=4,PlanTime='@PT',Msg_Content='@MC',SendType=@ST,File_Adds='@FT' where GroupID='@GI';";

            sql = sql.replaceAll("@PT", sqlValue(planTime));
            sql = sql.replaceAll("@GI", sqlValue(log.getGroupId()));
            // sendType is inserted without quotes or escaping, so it must be plain numeric text
            // such as "5".
            sql = sql.replaceAll("@ST", sendType);
            sql = sql.replaceAll("@MC", sqlValue(content));
            sql = sql.replaceAll("@FT", sqlValue(file_add));
            sql_list.add(sql);
        }
        return sql_list;
    }

    /**
     * Like updateSql, but only rows whose Rec_Num contains ";" produce a statement.
     */
    private List<String> updateMailSql(List<SysSendLog> sendList, SystemConst config, String content, String sendType, String planTime, String file_add) {
        List<String> sql_list = new ArrayList<String>();
        for (SysSendLog log : sendList) {
            content = replaceContenxt(log, config, content);
            if (log.getRecNum().contains(";")) {
                String s = log.getRecNum().split(";")[1];
                String sql = "update Sys_SendLog set statua=4,PlanTime='@PT',Msg_Content='@MC',SendType=@ST,File_Adds='@FT' where GroupID='@GI';";
                sql = sql.replaceAll("@PT", sqlValue(planTime));
                sql = sql.replaceAll("@FT", sqlValue(file_add));
                sql = sql.replaceAll("@GI", sqlValue(log.getGroupId()));
                sql = sql.replaceAll("@ST", sendType);
                sql = sql.replaceAll("@MC", sqlValue(content));
                sql_list.add(sql);
            }
        }
        return sql_list;
    }

    /**
     * Builds one INSERT per row with SendType 0 and Statua 5, reusing the row's ID, GroupID and
     * Rec_ID. The content is personalised separately for each row.
     */
    private List<String> createSMSSql(List<SysSendLog> sendList, SystemConst config, String content, String platTime, String file_add) {
        List<String> sql_list = new ArrayList<String>();
        for (SysSendLog log : sendList) {
            String rep_con = replaceContenxt(log, config, content);
            String sql = "INSERT INTO Sys_SendLog(ID,GroupID,Rec_Name,Rec_Num,Rec_ID,Statua,PlanTime,Msg_Content,SendType,File_Adds)values('@ID','@GD','@RN','@RUM','@RID','@SA','@PT','@MC','@TYPE','@FT');";

            sql = sql.replaceAll("@ID", sqlValue(log.getId()));
            sql = sql.replaceAll("@GD", sqlValue(log.getGroupId()));
            // Statua and type values are fixed literals, so they are written without sqlValue.
            sql = sql.replaceAll("@SA", "5");
            sql = sql.replaceAll("@PT", sqlValue(platTime));
            sql = sql.replaceAll("@FT", sqlValue(file_add));
            sql = sql.replaceAll("@MC", sqlValue(rep_con));
            sql = sql.replaceAll("@TYPE", "0");
            sql = sql.replaceAll("@RID", sqlValue(log.getRecId()));

            // A Rec_Name holding ";" keeps only the part before the first ";". For example, "A;B"
            // is stored as "A".
            if (log.getRecName().contains(";")) {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName().split(";")[0]));
            } else {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName()));
            }

            // SMS and MMS take the first part of a ";"-separated Rec_Num. For "A;B" the number
            // stored is "A".
            if (log.getRecNum().contains(";")) {
                String rec_num = log.getRecNum().split(";")[0];
                sql = sql.replaceAll("@RUM", sqlValue(rec_num));
            } else {
                sql = sql.replaceAll("@RUM", sqlValue(log.getRecNum()));
            }

            sql_list.add(sql);
        }
        return sql_list;
    }

    /**
     * Same as createSMSSql except that SendType is 1.
     */
    private List<String> createMMSSql(List<SysSendLog> sendList, SystemConst config, String content, String planTime, String file_add) {
        List<String> sql_list = new ArrayList<String>();
        for (SysSendLog log : sendList) {
            String rep_con = replaceContenxt(log, config, content);

            String sql = "INSERT INTO Sys_SendLog(ID,GroupID,Rec_Name,Rec_Num,Rec_ID,Statua,PlanTime,Msg_Content,SendType,File_Adds)values('@ID','@GD','@RN','@RUM','@RID','@SA','@PT','@MC','@TYPE','@FT');";

            sql = sql.replaceAll("@ID", sqlValue(log.getId()));
            sql = sql.replaceAll("@GD", sqlValue(log.getGroupId()));
            sql = sql.replaceAll("@SA", "5");
            sql = sql.replaceAll("@PT", sqlValue(planTime));
            sql = sql.replaceAll("@FT", sqlValue(file_add));
            sql = sql.replaceAll("@MC", sqlValue(rep_con));
            sql = sql.replaceAll("@TYPE", "1");
            sql = sql.replaceAll("@RID", sqlValue(log.getRecId()));

            if (log.getRecName().contains(";")) {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName().split(";")[0]));
            } else {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName()));
            }

            if (log.getRecNum().contains(";")) {
                String rec_num = log.getRecNum().split(";")[0];
                sql = sql.replaceAll("@RUM", sqlValue(rec_num));
            } else {
                sql = sql.replaceAll("@RUM", sqlValue(log.getRecNum()));
            }

            sql_list.add(sql);
        }
        return sql_list;
    }

    /**
     * Same as createSMSSql except that SendType is 2 and Rec_Num takes the second part.
     */
    private List<String> createMailSql(List<SysSendLog> sendList, SystemConst config, String content, String personGroId, String planTime, String file_add) {

        List<String> sql_list = new ArrayList<String>();
        for (SysSendLog log : sendList) {
            String rep_con = replaceContenxt(log, config, content);

            String sql = "INSERT INTO Sys_SendLog(ID,GroupID,Rec_Name,Rec_Num,Rec_ID,Statua,PlanTime,Msg_Content,SendType,File_Adds)values('@ID','@GD','@RN','@RUM','@RID','@SA','@PT','@MC','@TYPE','@FT');";

            sql = sql.replaceAll("@ID", sqlValue(log.getId()));
            sql = sql.replaceAll("@GD", sqlValue(log.getGroupId()));
            sql = sql.replaceAll("@SA", "5");
            sql = sql.replaceAll("@PT", sqlValue(planTime));
            sql = sql.replaceAll("@FT", sqlValue(file_add));
            sql = sql.replaceAll("@MC", sqlValue(rep_con));
            sql = sql.replaceAll("@TYPE", "2");
            sql = sql.replaceAll("@RID", sqlValue(log.getRecId()));

            if (log.getRecName().contains(";")) {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName().split(";")[0]));
            } else {
                sql = sql.replaceAll("@RN", sqlValue(log.getRecName()));
            }

            if (log.getRecNum().contains(";")) {
                // Email takes the part after the first ";". For "A;B" the stored Rec_Num is "B",
                // whereas SMS and MMS would store "A".
                String rec_num = log.getRecNum().split(";")[1];
                sql = sql.replaceAll("@RUM", sqlValue(rec_num));
            } else {
                sql = sql.replaceAll("@RUM", sqlValue(log.getRecNum()));
            }

            sql_list.add(sql);
        }
        return sql_list;
    }

    // 转义单引号，并使结果可作为 replaceAll 的替换文本
    private static String sqlValue(String value) {
        // A null value is returned as null rather than as an empty literal.
        if (value == null)
            return null;
        // Quotes are doubled first, then quoteReplacement escapes $ and \. Example: "it's $5"
        // becomes "it''s $5" in the final SQL, instead of ending the literal early or having $5
        // read as a group reference.
        return Matcher.quoteReplacement(value.replace("'", "''"));
    }

    /**
     * Fills the three placeholders in content from the JSON stored in the row's Rec_Name and
     * returns the new text. The placeholder patterns contain no regex metacharacters, so they
     * match literally.
     */
    private String replaceContenxt(SysSendLog log, SystemConst config, String content) {
        String rec_name = log.getRecName();
        String sjr_xm = "#收件人姓名#";
        String sjr_zc = "#收件人尊称#";
        String sjr_nc = "#收件人昵称#";
        try {
            // If Rec_Name is not JSON, or lacks name, nickname or note, a JSONException stops
            // processing. Replacements already done are kept, so a missing nickname leaves the
            // name filled but the nickname and honorific placeholders untouched.
            JSONObject object = new JSONObject(rec_name);
            String name = object.getString("name");
            content = content.replaceAll(sjr_xm, Matcher.quoteReplacement(name));
            String nickname = object.getString("nickname");
            String zuncheng = object.getString("note");
            // A nickname of "-2" or "" means no nickname. getNcAllowBlank() "0" then removes the
            // placeholder; any other value fills in the configured default nickname.
            if (nickname.equals("-2") || nickname.equals("")) {
                //表示默认空，或者昵称为空；
                if (config.getNcAllowBlank().equals("0"))
                    content = content.replaceAll(sjr_nc, "");
                else
                    content = content.replaceAll(sjr_nc, Matcher.quoteReplacement(config.getDefaultNC()));
            } else
                content = content.replaceAll(sjr_nc, Matcher.quoteReplacement(nickname));//其他任意显示昵称

            // The same "-2" or "" rule applies to the honorific. When blanks are not allowed, one
            // is derived from the name by tianChongZc instead of using a fixed default.
            if (zuncheng.equals("-2") || zuncheng.equals("")) {
                if (config.getZcAllowBlank().equals("0"))
                    content = content.replaceAll(sjr_zc, "");
                else {
                    //根据姓名选择性设置尊称：先姓+默认尊称，否则名+默认尊称；
                    String zc = tianChongZc(name, config.getDefaultZC());
                    content = content.replaceAll(sjr_zc, Matcher.quoteReplacement(zc));
                }
            } else
                content = content.replaceAll(sjr_zc, Matcher.quoteReplacement(zuncheng));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds an honorific from the start of the trimmed name plus defaultZc. A null or blank name
     * gives "", which then removes the placeholder.
     */
    private String tianChongZc(String name, String defaultZc) {
        String zc = "";
        if (name == null || name.trim().equals(""))
            return zc;
        else {
            String fuxing = context.getString(R.string.fuxing_content);
            // The two-character prefix is used only when the trimmed name is longer than 2
            // characters and that prefix appears in the fuxing_content resource text. Example:
            // "ABC" with "AB" in the resource gives "AB"+defaultZc, but "AB" alone gives
            // "A"+defaultZc.
            if (name.trim().length() > 2) {
                String fu_name = name.trim().substring(0, 2);
                if (fuxing.contains(fu_name))
                    zc = fu_name + defaultZc;
                else
                    zc = name.trim().substring(0, 1) + defaultZc;
            } else
                zc = name.trim().substring(0, 1) + defaultZc;
        }
        return zc;
    }
}

/*
 * Holds one ad (content, link, picture address, time) and moves ads between the server and the
 * local "ad" table. GetAds posts a GetADs request and, on success, replaces the stored rows with
 * the returned list. GetAdsLoc reads back the rows GetAds last stored, ordered by Time, and falls
 * back to one built-in ad when nothing can be read.
 */
package sellevo.aih.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;

public class AdBean {
	/**
	 * Every field starts as an empty string, so an ad built only from content has "" for its link,
	 * picture and time.
	 */
	private String Content = ""; // 广告内容
	private String Url = ""; // 访问地址
	private String PicUrl = ""; // 图片地址
	private String Time = "";

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	/**
	 * 上次本地保存的广告
	 */
	public static List<AdBean> GetAdsLoc(Context context) {
		List<AdBean> result = new ArrayList<AdBean>();
		SQLiteDatabase sqliteDatabase = null;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		Cursor cursor = null;
		try {
			sqliteDatabase = databaseHelper.getReadableDatabase();

			String columns[] = new String[] { "Content", "Url", "PicUrl",
					"Time" };
			// Rows come back sorted by the Time column as text, with no filter.
			cursor = sqliteDatabase.query("ad", columns, null, null, null, null,
					"Time");
			int num = 0;
			while (cursor.moveToNext()) {
				AdBean ad = new AdBean();
				ad.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				ad.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
				ad.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
				ad.setTime(cursor.getString(cursor.getColumnIndex("Time")));
				result.add(ad);
				num += 1;
			}
			// An empty table yields a list holding a single built-in ad with only its content set,
			// so callers never get an empty list.
			if (num == 0) {
				AdBean ad = new AdBean();
				ad.setContent("使用聚讯通，蛇年行大运，更多信息请关注www.company.example");
				result.add(ad);
			}
		} catch (Exception exception) {
			// Any failure while reading, such as a missing table, also yields the single built-in
			// ad.
			AdBean ad = new AdBean();
			ad.setContent("使用聚讯通，蛇年行大运，更多信息请关注www.company.example");
			result.add(ad);
		} finally {
			// closeAll releases the cursor, database and helper on every path, including when
			// query threw and cursor is still null.
			databaseHelper.closeAll(cursor, sqliteDatabase, databaseHelper);
		}
		return result;
	}

	/**
	 * 获得后台当前最新的广告数据
	 */
	public static List<AdBean> GetAds(Context context) {
		List<AdBean> result = new ArrayList<AdBean>();
		try {
			String url = "http://www.company.example/"
					+ "/Services/SystemAgent.aspx";
			// The shared request parameters from CommTool get the method name added, selecting the
			// GetADs call.
			Map<String, String> param = CommTool.getParam();
			param.put("methodName", "GetADs");

			JSONObject json = JsonTool.doPost(url, param);
			// IsSuccess is read as a string and converted, so only a case-insensitive "true"
			// counts as success.
			boolean IsSuccess = Boolean.valueOf(json.getString("IsSuccess"));
			json.getString("Message");
			if (IsSuccess) {
				DatabaseHelper databaseHelper = new DatabaseHelper(context);
				SQLiteDatabase sqliteDatabase = databaseHelper.getReadableDatabase();
				try {
					JSONArray arr = json.getJSONObject("Value").getJSONArray("data");
					// Old rows are deleted only when the server sends at least one ad, so an empty
					// answer leaves the stored ads for GetAdsLoc.
					if (arr.length() > 0) {
						String sql = "delete from ad";
						sqliteDatabase.execSQL(sql);
					}
					for (int i = 0; i < arr.length(); i++) {
						AdBean am = new AdBean();
						am.setContent(arr.getJSONObject(i).getString("Content"));
						am.setUrl(arr.getJSONObject(i).getString("Url"));
						am.setPicUrl(arr.getJSONObject(i).getString("PicUrl"));
						am.setTime(arr.getJSONObject(i).getString("Time"));
						result.add(am);

						// Values are bound as parameters, so quotes in ad text need no escaping.
						String sql = "insert into ad(Content,Url,PicUrl,Time) values(?,?,?,?)";
						sqliteDatabase.execSQL(sql, new Object[] {
								am.getContent(), am.getUrl(),
								am.getPicUrl(), am.getTime() });
					}
				} catch (Exception exception) {
					// A failure partway keeps the ads already added to the result and inserted
					// into the table; the rest are lost.
					exception.printStackTrace();
				} finally {
					sqliteDatabase.close();
					databaseHelper.close();
				}
			}
		} catch (Exception exception) {
		}
		// Returns an empty list when the request fails or IsSuccess is false.
		return result;
	}
}

/*
 * Previews a group's pending send-log entries one at a time before they are sent, and lets the
 * user edit each message text. initData shows the entry at index, moves index on and returns that
 * entry's id; its callers wrap index to 0 past the end, so Next cycles. Cancel and the Back key
 * run the same two statements on the group's rows, while Send all changes the group's Statua 5
 * rows to 1 and opens QueueActivity. Every SQL statement gets personGroId through escapeSql, and
 * logList is set to null after each of these final actions.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import sellevo.aih.QueueActivity;
import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;

public class SendMessConfirmDialog extends Dialog {

	private TextView sendMessPerTv;
	private TextView sendMessTv;
	private TextView sendMessCancelTv;
	private TextView sendMessNextTv;
	private TextView sendMessAllTv;
	private Context context;
	private String id;
	private int sendType;
	private String personGroId;
	/**
	 * Index of the next entry to show, not the one on screen, since initData increments it after
	 * display.
	 */
	private int index = 0;
	public List<SysSendLog> logList = null;

	/**
	 * logList must hold at least one entry, as onCreate reads index 0 at once.
	 */
	public SendMessConfirmDialog(Context context, String personGroId,
			List<SysSendLog> logList) {
		super(context);
		this.context = context;
		this.personGroId = personGroId;
		this.logList = logList;
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sendmess_confirm_dialog);

		sendMessPerTv = (TextView) findViewById(R.id.sendMessPerTv);
		sendMessTv = (TextView) findViewById(R.id.sendMessTv);
		sendMessAllTv = (TextView) findViewById(R.id.allsend_tv);
		sendMessCancelTv = (TextView) findViewById(R.id.cancel_tv);
		sendMessNextTv = (TextView) findViewById(R.id.next_tv);

		// 初始化
		id = initData();
		// With 3 entries: entry 0 shows and index is 1; then 1 and index 2; then 2 and index 3,
		// which resets to 0. With 1 entry the reset happens at once.
		if (index > logList.size() - 1) {
			index = 0;
		}
		sendMessNextTv.setOnClickListener(new SendMessNextClickListener());
		sendMessCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysSendLogDao logDao = new SysSendLogDao(context);
				List<String> sql_list = new ArrayList<String>();
				// Both statements go in one batchUpdate call, the update first and the delete
				// second.
				sql_list.add("update Sys_Sendlog set Statua=0 WHERE GroupID='@GI' and Statua=4;"
						.replaceAll("@GI", escapeSql(personGroId)));
				sql_list.add("delete from   Sys_Sendlog WHERE GroupID='@GI' and Statua=5;"
						.replaceAll("@GI", escapeSql(personGroId)));
				logDao.batchUpdate(sql_list);
				logList = null;
				cancel();
			}
		});
		sendMessAllTv.setOnClickListener(new SendMessAllClickListener());
	}

	/**
	 * 转义SQL字符串字面量中的单引号，并作为replaceAll的替换文本使用
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote for the SQL literal, then Matcher.quoteReplacement escapes
		// backslashes and dollar signs so replaceAll inserts the value as it is; O'Neil becomes
		// O''Neil. A null value throws NullPointerException.
		return Matcher.quoteReplacement(value.replace("'", "''"));
	}

	/**
	 * 初始化页面显示数据
	 */
	private String initData() {
		// The header takes the recipient name from the JSON in getRecName under the key "name" and
		// counts every entry in logList. A JSONException skips only the header and the sendType
		// update, so sendType keeps the previous entry's value, while the message text and index
		// still advance.
		SysSendLog log = logList.get(index);
		try {
			JSONObject json = new JSONObject(log.getRecName());
			sendType = log.getSendType();
			String type = "短信";
			switch (sendType) {
			case 0:
				type = "短信";
				break;
			case 1:
				type = "彩信";
				break;
			case 2:
				type = "邮件";
				break;
			case 3:
				type = "微博";
				break;
			default:
				break;
			}
			sendMessPerTv.setText("【" + json.getString("name") + "】等"
					+ logList.size() + "位将收到" + type + ":");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessTv.setText(log.getMsgContent());
		index++;
		return log.getId();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held Back key runs the reset, as later repeats have a repeat
		// count above 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SysSendLogDao logDao = new SysSendLogDao(context);
			List<String> sql_list = new ArrayList<String>();
			sql_list.add("update Sys_Sendlog set Statua=0 WHERE GroupID='@GI' and Statua=4;"
					.replaceAll("@GI", escapeSql(personGroId)));
			sql_list.add("delete from   Sys_Sendlog WHERE GroupID='@GI' and Statua=5;"
					.replaceAll("@GI", escapeSql(personGroId)));
			logDao.batchUpdate(sql_list);
			logList = null;
		}
		// 交给 Dialog 处理返回键，对话框随之关闭
		return super.onKeyDown(keyCode, event);
	}

	class SendMessNextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ContentValues condValues = new ContentValues();
			// id and sendType still name the entry on screen (a recipient's rows share the id), so
			// the shown text is stored before initData moves on.
			condValues.put("Msg_Content", sendMessTv.getText().toString());
			SysSendLogDao logDao = new SysSendLogDao(context);
			logDao.updateSysSendLog(condValues, "ID=? and SendType=?", new String[] { id, String.valueOf(sendType) });
			id = initData();
			if (index > logList.size() - 1) {
				index = 0;
			}
		}
	}

	class SendMessAllClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the group's Statua 5 rows change here; the dialog closes after starting
			// QueueActivity.
			SysSendLogDao logDao = new SysSendLogDao(context);
			String sql = "update Sys_Sendlog set Statua=1 WHERE GroupID='@GI' and Statua=5;";
			sql = sql.replaceAll("@GI", escapeSql(personGroId));
			logDao.updateSql(sql);
			logList = null;
			Intent intentavt = new Intent(context, QueueActivity.class);
			context.startActivity(intentavt);
			dismiss();
		}
	}
}

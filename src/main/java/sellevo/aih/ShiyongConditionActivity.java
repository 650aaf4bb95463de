/*
 * Shows how many SMS, MMS and email sends the log holds for one year and month, each as this
 * month's count over the total. onCreate builds the screen and loads the current month at once
 * through SysSendLogDao. The previous and next buttons step the shared year and month fields, and
 * the select button does the same through YearMonthDialog. Each change starts a new
 * BusContactTask, which queries in the background and rewrites the heading and the three counters
 * in onPostExecute.
 */
package sellevo.aih;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sellevo.aih.bean.BusinesStatistic;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.tool.DateTool;
import sellevo.dialog.YearMonthDialog;

/**
 * 统计管理
 */
public class ShiyongConditionActivity extends Activity {
	private TextView busStaMonthTv; // 月份
	private TextView busStaSmsTv; // sms
	private TextView busStaMmsTv; // mms
	private TextView busStaEmailTv; // email
	private TextView busStaPreTv; // 前
	private TextView busStaSelectTv; // 选择
	private TextView busStaNextTv; // 后
	/**
	 * year and month hold the period on screen as numeric strings; every click handler parses them
	 * with Integer.parseInt, so they must stay digits, and each rewrites them before starting a
	 * query.
	 */
	private String year = DateTool.getCurYear();// 年份
	private String month = DateTool.getCurMonth();// 月份
	private BusinesStatistic bus;
	/**
	 * Built with the activity as its context when the instance is constructed, before onCreate;
	 * onCreate and every BusContactTask share this one DAO.
	 */
	SysSendLogDao logDao = new SysSendLogDao(ShiyongConditionActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉头部的 TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Content is set only after the no-title request above, because Android rejects window
		// feature requests once content has been added.
		setContentView(R.layout.shi_yong_condition);
		busStaMonthTv = (TextView) findViewById(R.id.busStaMonthTv);
		busStaSmsTv = (TextView) findViewById(R.id.busStaSmsTv);
		busStaMmsTv = (TextView) findViewById(R.id.busStaMmsTv);
		busStaEmailTv = (TextView) findViewById(R.id.busStaEmailTv);
		busStaPreTv = (TextView) findViewById(R.id.busStaPreTv);
		busStaSelectTv = (TextView) findViewById(R.id.busStaSelectTv);
		busStaNextTv = (TextView) findViewById(R.id.busStaNextTv);
		busStaPreTv.setOnClickListener(new PreClickListener(-1));
		busStaNextTv.setOnClickListener(new PreClickListener(1));
		busStaSelectTv.setOnClickListener(new SelectClickListner());
		// Only the month heading is drawn yellow with fake bold, so the period stands out from the
		// counters.
		busStaMonthTv.setTextColor(Color.YELLOW);
		TextPaint tp = busStaMonthTv.getPaint();
		tp.setFakeBoldText(true);
		busStaMonthTv.setText(year + "年" + month + "月");
		// The first load runs on the UI thread inside onCreate; every later load goes through
		// BusContactTask.
		bus = logDao.getBusinesStatistic(year, year + "-" + month,
				"year_month");
		// Each counter reads current month over all time, so 5 sends this month out of 40 overall
		// shows as "5/40".
		busStaSmsTv.setText(bus.getSmsCurMonthTotal() + "/"
				+ bus.getSmsTotal());
		busStaMmsTv.setText(bus.getMmsCurMonthTotal() + "/"
				+ bus.getMmsTotal());
		busStaEmailTv.setText(bus.getEmailCurMonthTotal()
				+ "/" + bus.getEmailTotal());
	}

	/**
	 * 上一月，下一月监听
	 */
	class PreClickListener implements View.OnClickListener {
		/**
		 * Only -1 means previous month; any other value takes the next-month branch.
		 */
		int state;// -1:是上一月，1是下一月

		PreClickListener(int state) {
			this.state = state;
		}

		@Override
		public void onClick(View view) {
			int pre_year = Integer.parseInt(year);// 调整前的年份
			if (state == -1) { // 上一月
				int pre_month = Integer.parseInt(month);
				// January rolls back across the year: month "1" of year N becomes month "12" of
				// year N-1; other months go to DateTool.checkPreMonth.
				if (pre_month == 1) {
					year = String.valueOf(pre_year - 1);
					month = "12";
				} else {
					month = DateTool.checkPreMonth(pre_month);
				}
			} else { // 下一月
				int pre_month = Integer.parseInt(month);
				// December rolls forward: month "12" of year N becomes "01" of year N+1; other
				// months go to DateTool.checkNextMonth.
				if (pre_month == 12) {
					year = String.valueOf(pre_year + 1);
					month = "01";
				} else {
					month = DateTool.checkNextMonth(pre_month);
				}
			}
			// A fresh task is made per click because an AsyncTask instance can be executed only
			// once.
			BusContactTask mTask = new BusContactTask(
					ShiyongConditionActivity.this);
			// The execute arguments are the year and month of this click, which doInBackground
			// reads.
			mTask.execute(new String[] { year, month, "year_month" });
		}
	}

	/**
	 * 年月选择
	 */
	class SelectClickListner implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int pre_year = Integer.parseInt(year);// 调整前的年份
			int pre_month = Integer.parseInt(month);
			// The dialog opens preset to the period now on screen.
			final YearMonthDialog yearMonthDialog = new YearMonthDialog(
					ShiyongConditionActivity.this, pre_year, pre_month);
			yearMonthDialog.show();
			// Its confirm button gets a listener that holds the dialog, so the listener can read
			// the choice and then dismiss it.
			yearMonthDialog.yearMonthBtn
					.setOnClickListener(new SelectYearMonthListener(
							yearMonthDialog));
		}
	}

	/**
	 * 确定后按所选年月查询
	 */
	class SelectYearMonthListener implements View.OnClickListener {
		YearMonthDialog dialog;

		SelectYearMonthListener(YearMonthDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// The chosen month passes through DateTool.checkNextMonth, the same helper the
			// next-month branch uses, before it is stored and queried.
			year = String.valueOf(dialog.getYear());
			month = DateTool.checkNextMonth(dialog.getMonth());
			BusContactTask mTask = new BusContactTask(
					ShiyongConditionActivity.this);
			mTask.execute(new String[] { year, month, "year_month" });
			dialog.dismiss();
		}
	}

	/**
	 * Queries one period off the UI thread and shows it; execute must receive year, month and a
	 * third string, of which only the first two are read.
	 */
	class BusContactTask extends AsyncTask<String, String, BusinesStatistic> {
		Context context;
		String[] yearMonth; // 本次查询的年、月

		public BusContactTask(Context context) {
			this.context = context;
		}

		@Override
		protected BusinesStatistic doInBackground(String... strings) {
			// Reads the year and month handed to execute, not the fields the clicks change, and
			// keeps them for the heading. This also overwrites the shared bus field from the
			// background thread.
			yearMonth = strings;
			bus = logDao.getBusinesStatistic(strings[0], strings[0] + "-"
					+ strings[1], "year_month");
			return bus;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		public void onPostExecute(BusinesStatistic sta) {
			// If the DAO returns null, the heading and counters keep showing the previous period.
			if (sta != null) {
				busStaMonthTv.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
				busStaSmsTv.setText(sta.getSmsCurMonthTotal() + "/"
						+ sta.getSmsTotal());
				busStaMmsTv.setText(sta.getMmsCurMonthTotal() + "/"
						+ sta.getMmsTotal());
				busStaEmailTv.setText(sta.getEmailCurMonthTotal()
						+ "/" + sta.getEmailTotal());
			}
		}
	}
}

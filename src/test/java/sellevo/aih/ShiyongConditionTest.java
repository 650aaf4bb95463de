/*
 * Checks ShiyongConditionActivity, which shows for each channel how many Sys_SendLog rows with
 * Statua 2 fall in the selected month and in that month's year, written as month count/year count.
 * Each test empties the table and inserts rows by SendType; the assertion order ties 0 to SMS, 1
 * to MMS and 2 to e-mail. It then waits for the month header before reading the counts.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.tool.DateTool;
import sellevo.dialog.YearMonthDialog;

/** Usage statistics, sent rows (Statua 2) per channel for a month / its year. */
@RunWith(RobolectricTestRunner.class)
public class ShiyongConditionTest {
	private SQLiteDatabase db;

	@Before
	public void clean() {
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Every test starts from an empty send log, so the counts come only from its own rows.
		db.execSQL("delete from Sys_SendLog");
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * A random ID keeps each inserted row distinct.
	 */
	private void sent(int sendType, String statua, String sendTime) {
		db.execSQL("insert into Sys_SendLog(ID,SendType,Statua,SendTime) values(?,?,?,?)",
				new Object[] { "r" + Math.random(), sendType, statua, sendTime });
	}

	private String text(ShiyongConditionActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void counts(ShiyongConditionActivity a, String month, String sms, String mms, String email) {
		// Counts are read only once the header shows the expected month, so they belong to that
		// month and not to an earlier load.
		AppRun.until(() -> text(a, R.id.busStaMonthTv).equals(month));
		assertEquals(sms, text(a, R.id.busStaSmsTv));
		assertEquals(mms, text(a, R.id.busStaMmsTv));
		assertEquals(email, text(a, R.id.busStaEmailTv));
	}

	@Test
	public void homeOpensThisMonthsAndYearsSentCounts() {
		String year = DateTool.getCurYear(), month = DateTool.getCurMonth();
		// Picks a second month in the same year: January, or February when the current month is
		// January.
		String other = month.equals("01") ? "02" : "01";
		sent(0, "2", year + "-" + month + "-03 10:00");
		sent(0, "2", year + "-" + month + "-04 11:30");
		sent(2, "2", year + "-" + month + "-04 12:00");
		// Rows with Statua 1 and -1 lie in the month but must not be counted.
		sent(0, "1", year + "-" + month + "-05 09:00");
		sent(0, "-1", year + "-" + month + "-05 09:00");
		sent(1, "2", year + "-" + other + "-10 08:00");
		// The same month one year earlier counts neither for the month nor for the year.
		sent(0, "2", (Integer.parseInt(year) - 1) + "-" + month + "-10 08:00");

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.shiyong_iv).performClick();
		ShiyongConditionActivity sta = Robolectric.buildActivity(ShiyongConditionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// SMS 2/2 means two Statua 2 rows this month and no others this year. MMS 0/1 means its
		// only row is in another month of the year. E-mail 1/1 means one row, this month.
		counts(sta, year + "年" + month + "月", "2/2", "0/1", "1/1");
	}

	@Test
	public void pickedMonthAndPreviousNextAcrossTheYear() {
		sent(0, "2", "2015-01-20 10:00");
		sent(1, "2", "2014-12-31 23:59");
		sent(1, "2", "2014-06-01 08:00");
		ShiyongConditionActivity sta = Robolectric.buildActivity(ShiyongConditionActivity.class).setup().get();

		sta.findViewById(R.id.busStaSelectTv).performClick();
		YearMonthDialog dialog = (YearMonthDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.yearSp)).setSelection(3);
		((Spinner) dialog.findViewById(R.id.monthSp)).setSelection(0);
		// Runs the main-thread work queued by the two selections before the confirm button is
		// clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dialog.yearMonthBtn.performClick();
		// Only the SMS row lies in the picked month, and the two MMS rows belong to the previous
		// year.
		counts(sta, "2015年01月", "1/1", "0/0", "0/0");

		sta.findViewById(R.id.busStaPreTv).performClick();
		// Previous crosses the year boundary: one MMS row in that month and two in its year, the
		// December and June rows.
		counts(sta, "2014年12月", "0/0", "1/2", "0/0");
		sta.findViewById(R.id.busStaNextTv).performClick();
		counts(sta, "2015年01月", "1/1", "0/0", "0/0");
	}
}

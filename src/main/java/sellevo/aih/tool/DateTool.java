/*
 * Formats and parses local date and time texts in two fixed patterns, and gives the current year
 * and month as text.
 */
package sellevo.aih.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：时间文本为 yyyy-MM-dd HH:mm，月份为两位
 */
public class DateTool {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME_WITHOUT_SEC = "yyyy-MM-dd HH:mm";

	public static String getdateNow() {
		// A new SimpleDateFormat is made on every call because the class is not thread-safe, and
		// SendService calls these methods from its own thread.
		return new SimpleDateFormat(DATE).format(new Date());
	}

	public static String getdatetimewithoutsec() {
		return getdatetimewithoutsecNow();
	}

	public static String getdatetimewithoutsecNow() {
		return new SimpleDateFormat(DATETIME_WITHOUT_SEC).format(new Date());
	}

	public static String datetimeWithoutSecParseLong(long millis) {
		return new SimpleDateFormat(DATETIME_WITHOUT_SEC).format(new Date(millis));
	}

	/**
	 * 文本转时间，空或格式不对时为null
	 */
	public static Date datetimewithoutsecParse(String text) {
		return parse(text, DATETIME_WITHOUT_SEC);
	}

	public static Date dateParse(String text) {
		return parse(text, DATE);
	}

	private static Date parse(String text, String pattern) {
		try {
			// Any failure, null text included, gives null. parse reads only the leading part of
			// the text, so a "yyyy-MM-dd HH:mm" text passed to dateParse yields that day at
			// midnight.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCurYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static String getCurMonth() {
		return new SimpleDateFormat("MM").format(new Date());
	}

	/**
	 * 上一月，两位
	 */
	public static String checkPreMonth(int month) {
		// The result always has two digits, so 5 gives "04" here and "06" from checkNextMonth.
		return String.format("%02d", month - 1);
	}

	/**
	 * 下一月，两位
	 */
	public static String checkNextMonth(int month) {
		return String.format("%02d", month + 1);
	}
}

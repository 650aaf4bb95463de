/*
 * Checks form input with precompiled regular expressions. Every check returns false for null;
 * email and mobile are trimmed first, while passwords are not.
 */
package sellevo.aih.tool;

import java.util.regex.Pattern;

/**
 * 表单校验：中文、密码、邮箱、手机号、空值
 */
public class CheckTool {
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
	//6位以上，同时含字母和数字
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{6,}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	//中国大陆手机号：1开头11位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 含有中文时为true
	 */
	public boolean ChineseCheck(String text) {
		// find() makes a single CJK character anywhere in the text enough to return true.
		return text != null && CHINESE.matcher(text).find();
	}

	public boolean PassWordCheck(String password) {
		// "abc123" passes, "abcdef" fails for lack of a digit, and "ab12" fails for having fewer
		// than six characters.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public boolean isEmail(String email) {
		// A dot and at least two letters are needed after the last dot, so "name@mail" fails.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public boolean isMobileNO(String mobile) {
		// "13800138000" passes, while "12345678901" fails because the second digit must be 3 to 9.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * null或只有空白时为true
	 */
	public boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}

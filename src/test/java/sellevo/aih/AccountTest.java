/*
 * Covers the account flows through the screens: registering from home, logging in and off, and
 * editing the profile and the password. Each test checks both what the screens show and what the
 * backend holds. Before each test BackendServer is started, User_Info is emptied and auto-login is
 * cleared. Helpers click a view and build the screen from the intent it starts, type into views by
 * id, and reach the backend directly through JsonTool to create an account or read one back.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.dao.UserInfoDao;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;
import sellevo.aih.tool.MD5;
import stubs.BackendServer;

/** Log in and log off from home, register with the agreement, edit the profile and the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOff() {
		BackendServer.start();
		new DatabaseHelper(context).getWritableDatabase().execSQL("delete from User_Info");
		AutoLoginCache.setupAutoLogin(context, "is_auto_login_cache", false);
	}

	@Test
	public void registerFromHomeLogsInTheNewUser() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		RegistrationActivity reg = open(home, R.id.registrationIv, RegistrationActivity.class);
		XieYiActivity xieyi = open(reg, R.id.xieyi_tv, XieYiActivity.class);
		// The agreement screen opened from registration shows the agreement text and closes itself
		// on confirm.
		assertTrue(text(xieyi.getWindow(), R.id.xieyiContentText).startsWith("聚讯通用户协议"));
		xieyi.findViewById(R.id.xieyi_confirm_btn).performClick();
		assertTrue(xieyi.isFinishing());

		validForm(reg, "acct_reg");
		((CheckBox) reg.findViewById(R.id.sendStateCheckbox)).setChecked(true);
		((RadioButton) reg.findViewById(R.id.radioButton2)).setChecked(true);
		reg.findViewById(R.id.reg_submit_btn).performClick();
		// Registration completes in the background, so the test waits for the screen to finish.
		AppRun.until(reg::isFinishing);
		// The second radio button reaches the backend as the sex "女". Auto-login is on afterwards,
		// and home's profile screen shows the new name, so registering also logs the user in.
		assertEquals("女", account("acct_reg", "abc123").getString("Sex"));
		assertTrue(AutoLoginCache.gainAutoLogin(context, "is_auto_login_cache"));
		assertEquals("acct_reg", shownUser(home));
	}

	@Test
	public void registerRefusesEachBadFormAndSendsNothing() {
		List<Runnable> sent = new ArrayList<Runnable>();
		// AsyncTasks are queued into sent instead of being run, so any request started by a
		// refused form would stay in the list. The final isEmpty check proves none was started.
		ShadowPausedAsyncTask.overrideExecutor(sent::add);
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		validForm(reg, "acct_bad");
		reg.findViewById(R.id.reg_submit_btn).performClick();
		// A fully valid form without the ticked agreement box is refused.
		assertEquals("需确认协议内容才可以注册", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.sendStateCheckbox)).setChecked(true);
		// Each row is {expected toast, id, text, ...}. The form is reset to valid before every
		// row, so only the fields named in that row are wrong. By CheckTool's patterns, "abcdef"
		// lacks a digit, "ab12" is under six characters, "acct_bad@mail" has no dotted ending, and
		// "12345678901" has 2 as its second digit.
		Object[][] refusals = {
				{ "请先将必填项填写完整", R.id.UserRealName_et, "" },
				{ "两次密码输入不正确", R.id.PasswordCf_et, "abc124" },
				{ "用户名不能包含中文", R.id.UserSign_et, "王五" },
				{ "密码需6位以上，包含字母和数字", R.id.Password_et, "abcdef", R.id.PasswordCf_et, "abcdef" },
				{ "密码需6位以上，包含字母和数字", R.id.Password_et, "ab12", R.id.PasswordCf_et, "ab12" },
				{ "请输入有效的邮箱地址", R.id.Email_et, "acct_bad@mail" },
				{ "请输入有效的手机号", R.id.Mobnum_et, "12345678901" } };
		for (Object[] refusal : refusals) {
			validForm(reg, "acct_bad");
			fill(reg.getWindow(), refusal);
			reg.findViewById(R.id.reg_submit_btn).performClick();
			assertEquals(refusal[0], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(sent.isEmpty());
	}

	@Test
	public void loginRefusesThenShowsTheUserAndLogOffClearsIt() throws Exception {
		// Both accounts are created on the backend directly, not through the screens, so User_Info
		// stays empty until a login.
		register("acct_login_a", "abc123");
		register("acct_login_b", "abc456");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.loginIb).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.login_tv).performClick();
		assertEquals("未填写用户名", ShadowToast.getTextOfLatestToast());
		// The leading "" only fills the label slot that fill skips.
		fill(login.getWindow(), "", R.id.login_name_et, "acct_login_a");
		login.findViewById(R.id.login_tv).performClick();
		assertEquals("未填写密码", ShadowToast.getTextOfLatestToast());
		// This password belongs to the other account, so the backend refuses the pair; the dialog
		// stays open and auto-login stays off.
		fill(login.getWindow(), "", R.id.login_pwd_et, "abc456");
		login.findViewById(R.id.login_tv).performClick();
		AppRun.until(() -> "用户名或密码不对".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isShowing());
		assertFalse(AutoLoginCache.gainAutoLogin(context, "is_auto_login_cache"));

		fill(login.getWindow(), "", R.id.login_pwd_et, "abc123");
		login.findViewById(R.id.login_tv).performClick();
		// After a good login, home replaces the login button with the profile button.
		AppRun.until(() -> home.findViewById(R.id.tx_ib).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.loginIb).getVisibility());
		assertEquals("acct_login_a", shownUser(home));

		// Logging off clears the flag, swaps the buttons back and deletes the local users.
		home.findViewById(R.id.cancleIb).performClick();
		assertFalse(AutoLoginCache.gainAutoLogin(context, "is_auto_login_cache"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginIb).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tx_ib).getVisibility());
		Cursor users = new DatabaseHelper(context).getReadableDatabase().rawQuery("select * from User_Info", null);
		assertEquals(0, users.getCount());
		users.close();
		// a batch of users that fails (the server's CompanyName is no User_Info column) keeps the database writable
		ContentValues user = new ContentValues();
		user.put("UserSign", "acct_login_b");
		user.put("CompanyName", "公司");
		// insertUserInfo reports the failed batch as -2. The login after it must still be able to
		// write its user.
		assertEquals(-2, new UserInfoDao(context).insertUserInfo(Arrays.asList(user)));
		login(home, "acct_login_b", "abc456");
		assertEquals("acct_login_b", shownUser(home));
	}

	@Test
	public void editedProfileAndPasswordReachTheServer() throws Exception {
		register("acct_edit", "abc123");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(home, "acct_edit", "abc123");
		EditUserActivity edit = open(home, R.id.tx_ib, EditUserActivity.class);
		// "1391234" has only 7 digits, so the profile edit is refused.
		fill(edit.getWindow(), "", R.id.edit_Mobnum_et, "1391234");
		edit.findViewById(R.id.edit_submit_btn).performClick();
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		fill(edit.getWindow(), "", R.id.edit_Mobnum_et, "13912345678", R.id.edit_UserNickName_et, "小王");
		edit.findViewById(R.id.edit_submit_btn).performClick();
		assertTrue(edit.isFinishing());
		// The new nickname has reached the backend, and reopening the screen shows the saved
		// values.
		assertEquals("小王", account("acct_edit", "abc123").getString("UserNickName"));
		edit = open(home, R.id.tx_ib, EditUserActivity.class);
		assertEquals("小王", text(edit.getWindow(), R.id.edit_UserNickName_et));
		assertEquals("13912345678", text(edit.getWindow(), R.id.edit_Mobnum_et));

		edit.findViewById(R.id.changePassword_btn).performClick();
		Dialog pass = ShadowDialog.getLatestDialog();
		// The first row has a wrong old password; the second has a new password without digits.
		Object[][] refusals = { { "旧密码输入错误", R.id.editpass_ori, "abc124", R.id.editpass_new, "xyz789" },
				{ "新密码需6位以上，包含字母和数字", R.id.editpass_ori, "abc123", R.id.editpass_new, "xyzxyz" } };
		for (Object[] refusal : refusals) {
			fill(pass.getWindow(), refusal);
			pass.findViewById(R.id.editpass_confirm_Btn).performClick();
			assertEquals(refusal[0], ShadowToast.getTextOfLatestToast());
		}
		// The last row left editpass_ori as "abc123", so only the new password needs typing.
		fill(pass.getWindow(), "", R.id.editpass_new, "xyz789");
		pass.findViewById(R.id.editpass_confirm_Btn).performClick();
		AppRun.until(() -> !pass.isShowing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.edit_submit_btn).performClick();
		assertTrue(edit.isFinishing());
		// A second change, from xyz789 to xyz456, succeeds only if the first change was stored.
		open(home, R.id.tx_ib, EditUserActivity.class).findViewById(R.id.changePassword_btn).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		fill(again.getWindow(), "", R.id.editpass_ori, "xyz789", R.id.editpass_new, "xyz456");
		again.findViewById(R.id.editpass_confirm_Btn).performClick();
		AppRun.until(() -> !again.isShowing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Cursor user = new DatabaseHelper(context).getReadableDatabase().rawQuery("select Password from User_Info", null);
		assertTrue(user.moveToFirst());
		// The local user row holds the MD5 digest of the latest password rather than its text.
		assertEquals(MD5.getDigest("xyz456"), user.getString(0));
		user.close();
		home.findViewById(R.id.cancleIb).performClick();
		login(home, "acct_edit", "xyz456");
		// Logging in again with the newest password turns auto-login back on.
		assertTrue(AutoLoginCache.gainAutoLogin(context, "is_auto_login_cache"));
	}

	private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
		// Fails at once if the click opens some other screen. Otherwise the target screen is built
		// from the very intent the click started.
		from.findViewById(view).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The login name the profile screen opened from home shows. */
	private static String shownUser(MainActivity home) {
		// Each call opens a fresh profile screen from home.
		EditUserActivity edit = open(home, R.id.tx_ib, EditUserActivity.class);
		return text(edit.getWindow(), R.id.edit_UserSign_et);
	}

	private static void login(MainActivity home, String name, String password) {
		home.findViewById(R.id.loginIb).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		fill(login.getWindow(), "", R.id.login_name_et, name, R.id.login_pwd_et, password);
		login.findViewById(R.id.login_tv).performClick();
		// Returns only once the dialog has closed, so it suits logins that are expected to
		// succeed.
		AppRun.until(() -> !login.isShowing());
	}

	private static void validForm(RegistrationActivity reg, String name) {
		// Every value passes CheckTool's rules and both passwords match.
		fill(reg.getWindow(), "", R.id.UserSign_et, name, R.id.UserRealName_et, "王五", R.id.Email_et,
				name + "@mail.example", R.id.Mobnum_et, "13800138000", R.id.Password_et, "abc123",
				R.id.PasswordCf_et, "abc123");
	}

	/** Types the texts into the views: {what it is for, id, text, id, text, ...}. */
	private static void fill(Window window, Object... idsAndTexts) {
		// Starts at 1 because index 0 is the label. With {"x", id, "t"} the loop runs once and
		// sets that view to "t", so the array must have odd length.
		for (int i = 1; i < idsAndTexts.length; i += 2) {
			((TextView) window.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Window window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private static void register(String name, String password) throws Exception {
		Map<String, String> param = CommTool.getParam();
		// The user JSON is URL-encoded here because doPostUrl appends values raw. The password is
		// sent as its MD5 digest, the same form in which User_Info keeps it.
		param.put("user", URLEncoder.encode("{\"UserSign\":\"" + name + "\",\"UserRealName\":\"王五\",\"Email\":\""
				+ name + "@mail.example\",\"Password\":\"" + MD5.getDigest(password) + "\"}", "utf-8"));
		assertTrue(JsonTool.doPostUrl("http://www.vendor.example//Services/NewUser.aspx", param).getBoolean("IsSuccess"));
	}

	/** The account as the server keeps it. */
	private static JSONObject account(String name, String password) throws Exception {
		Map<String, String> param = CommTool.getParam();
		param.put("methodName", "ValidateUser");
		param.put("userName", name);
		param.put("password", MD5.getDigest(password));
		// doPost form-encodes the map, so the values go in plain. The account is the first entry
		// of the reply's Value.data array.
		JSONObject reply = JsonTool.doPost("http://www.server.example//Services/UserAgent.aspx", param);
		assertNotNull(reply);
		return reply.getJSONObject("Value").getJSONArray("data").getJSONObject(0);
	}
}

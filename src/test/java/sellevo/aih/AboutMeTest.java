/*
 * Drives the About screen reached from the home menu. It checks the intents that the contact
 * entries start and the feedback mail the screen sends. One mail server serves the whole class,
 * and every test ends logged off, so the feedback test sees exactly the one mail it caused.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.dialog.EmailDialog;
import stubs.MailServer;

/** About: the office address, calling the office, the website and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {
	private static GreenMail mailServer;
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startMailServer() {
		mailServer = MailServer.start();
	}

	@AfterClass
	public static void stopMailServer() {
		mailServer.stop();
	}

	@After
	public void loggedOff() {
		// Deletes the users, clears the auto-login flag and empties UserCache, so the next test
		// starts with no logged-in user.
		sql("delete from User_Info");
		AutoLoginCache.setupAutoLogin(context, "is_auto_login_cache", false);
		UserCache.getInstance().clearCache();
	}

	private void sql(String sql) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	private AboutMeActivity open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 2 is expected to start AboutMeActivity. The started intent is used to build
		// the screen the way the app would launch it.
		shadowOf(home).clickMenuItem(2);
		return Robolectric.buildActivity(AboutMeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void homeOpensAboutThatCallsTheOfficeAndOpensTheWebsite() {
		AboutMeActivity about = open();
		assertTrue(((TextView) about.findViewById(R.id.officeAddrTv)).getText().toString().contains("科技园路"));
		about.findViewById(R.id.officePhoneTv).performClick();
		// The phone and website entries are checked through the intents they start, since nothing
		// is dialled or opened under Robolectric.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
		about.findViewById(R.id.offficeNetTv).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.company.example/", web.getDataString());
	}

	@Test
	public void loggedInUsersFeedbackMailCarriesTheirNameAndAddress() throws Exception {
		sql("insert into User_Info(ID,UserSign,UserRealName,Email,Sort_ID) values('u9','zhangsan','张三','zhangsan@mail.example',1)");
		AutoLoginCache.setupAutoLogin(context, "is_auto_login_cache", true);
		// The cache is cleared after the row and the flag are set, so the logged-in user is read
		// again from the database.
		UserCache.getInstance().clearCache();
		AboutMeActivity about = open();
		about.findViewById(R.id.officeEmailTv).performClick();
		EmailDialog dialog = (EmailDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.jianyiEt)).setText("希望增加微博渠道");
		dialog.findViewById(R.id.jianySubTv).performClick();
		assertFalse(dialog.isShowing());

		// The mail goes out asynchronously, so the test waits up to 10 s for one message before
		// reading it.
		assertTrue(mailServer.waitForIncomingEmail(10000, 1));
		MimeMessage mail = mailServer.getReceivedMessages()[0];
		assertEquals("来自张三的建议邮件", mail.getSubject());
		assertEquals("feedback@mail.example", mail.getAllRecipients()[0].toString());
		// The first body part is read as UTF-8. It must begin with a mailto link to the user's
		// address, which identifies the sender of the feedback.
		String body = new String(new MimeMultipart(mail.getDataHandler().getDataSource()).getBodyPart(0)
				.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(body, body.startsWith("<a href='mailto:zhangsan@mail.example'"));
	}
}

/*
 * Tests SendService end to end against a GreenMail server from stubs.MailServer, started once for
 * the whole class. Rows are queued straight into Sys_SendLog with Statua 1, and the service is
 * started through its action as the app does. The tests then poll the rows until Statua changes: 2
 * with today's SendTime on success, -1 when a mail cannot be sent, and still 1 while the plan time
 * is ahead. Sent SMS are read from ShadowSmsManager, MMS from the started ACTION_SEND activity and
 * mail from the server. A second scan, a stop through SystemControl and the feedback dialog's mail
 * are also covered.
 */
package sellevo.aih.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.AppRun;
import sellevo.aih.R;
import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.WaitForProgreeCache;
import sellevo.aih.tool.DateTool;
import sellevo.aih.tool.SystemControl;
import sellevo.dialog.EmailDialog;
import stubs.MailServer;

/** The send service sends the due pending rows by SMS, MMS and e-mail and marks them; the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class SendServiceTest {
	/**
	 * This plan time has already passed, so the row is due on the first scan.
	 */
	private static final String PAST = "2020-01-01 08:00";
	/**
	 * Shared by every test; it is purged before each one, so counts cover only that test's
	 * messages.
	 */
	private static GreenMail mailServer;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that stopService() can destroy a service a test left running.
	 */
	private ServiceController<SendService> service;

	@BeforeClass
	public static void startMailServer() {
		mailServer = MailServer.start();
	}

	@AfterClass
	public static void stopMailServer() {
		mailServer.stop();
	}

	@Before
	public void clean() throws Exception {
		mailServer.purgeEmailFromAllMailboxes();
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.delete("Sys_SendLog", null, null);
		db.close();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Statua 1 marks the row as pending. GroupID is "g" plus the ID, the value the progress cache
	 * later reports.
	 */
	private void queue(String id, int sendType, String recNum, String content, String planTime, String files) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.execSQL("INSERT INTO Sys_SendLog(ID,GroupID,Rec_Num,Msg_Content,PlanTime,SendType,Statua,File_Adds)"
				+ " VALUES (?,?,?,?,?,?,1,?)", new Object[] { id, "g" + id, recNum, content, planTime, sendType, files });
		db.close();
	}

	/** Statua and SendTime of the row named by ID and SendType. */
	private String row(String id, int sendType) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT Statua,SendTime FROM Sys_SendLog WHERE ID=? AND SendType=?",
				new String[] { id, String.valueOf(sendType) });
		cursor.moveToFirst();
		// Gives the status, a space, then the time, so callers can test prefixes: "1 " does not
		// match a failed "-1 " row.
		String result = cursor.getString(0) + " " + cursor.getString(1);
		cursor.close();
		db.close();
		return result;
	}

	/** What the app does (startService with the action), then the host's part: resolve and run the service. */
	private void startSendService() {
		// Robolectric records the implicit start instead of running it, so the intent is resolved
		// through the manifest to prove the action reaches SendService.
		context.startService(new Intent("com.service.SENDSERVICE").setPackage(context.getPackageName()));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SendService.class.getName(),
				context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// Runs the service's start command with flags 0 and start id 1.
		service = Robolectric.buildService(SendService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void dueSmsAndMmsAreSentLaterRowWaitsNextScanSendsAndCloseStops() {
		// Thirty repeats exceed a single SMS, forcing the divided, multipart send.
		String longText = "您好，" + "聚讯通定时短信".repeat(30);
		queue("1", 0, "13800000001", longText, PAST, "");
		queue("1", 1, "13800000001", "彩信", PAST, "/sdcard/a.png");
		// The plan time is one day ahead (86400000 ms), so this row must stay pending.
		queue("2", 0, "13800000002", "later", DateTool.datetimeWithoutSecParseLong(System.currentTimeMillis() + 86400000L), "");
		// the phone's SMS service, which SmsManager asks for the subscription when it divides a text
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				// A plain Binder is enough for the service lookup to succeed.
				return new Binder();
			}
		});
		startSendService();
		// Waits until both due rows of ID 1 are marked sent.
		AppRun.until(() -> row("1", 0).startsWith("2 ") && row("1", 1).startsWith("2 "));

		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800000001", sms.getDestinationAddress());
		assertTrue(sms.getParts().size() > 1);
		// Joining the parts must give back the full text, so nothing was lost when it was divided.
		assertEquals(longText, String.join("", sms.getParts()));
		assertTrue(row("1", 0).startsWith("2 " + DateTool.getdateNow()));
		// MMS is handed to another app as an ACTION_SEND activity carrying the number, text and
		// file.
		Intent mms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mms.getAction());
		assertEquals("13800000001", mms.getStringExtra("address"));
		assertEquals("彩信", mms.getStringExtra("sms_body"));
		assertEquals(Uri.fromFile(new File("/sdcard/a.png")), mms.getParcelableExtra(Intent.EXTRA_STREAM));
		// The later row is still pending.
		assertTrue(row("2", 0).startsWith("1 "));
		// the service writes the progress id after the row
		AppRun.until(() -> "g1".equals(WaitForProgreeCache.gainDaiFaProgreeId(context, "wait_for_progree_id_cache")));

		// ScanFreq (50 s) later the next scan sends what was queued meanwhile; the clock moves on until the
		// scan that is running (it gives the queue time to take the progress id) has planned the next one
		queue("3", 0, "13800000003", "next", PAST, "");
		// Each poll moves the main-looper clock 50 seconds, so the scan the service schedules
		// becomes due.
		AppRun.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
			return row("3", 0).startsWith("2 ");
		});
		AppRun.until(() -> "g3".equals(WaitForProgreeCache.gainDaiFaProgreeId(context, "wait_for_progree_id_cache")));

		// closeService stops it: the stop intent names this service, and its thread ends
		SystemControl.closeService(context);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(SendService.class.getName(),
				context.getPackageManager().resolveService(stopped, 0).serviceInfo.name);
		service.destroy();
		service = null;
		// The service's worker thread, found by its name, must end after destroy.
		AppRun.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("SendService")));
	}

	/**
	 * Decodes a body part's content as UTF-8 text.
	 */
	private static String text(BodyPart part) throws Exception {
		return new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void dueMailArrivesWithItsAttachmentAndUnsendableMailFails() throws Exception {
		File photo = new File(context.getCacheDir(), "photo.txt");
		Files.writeString(photo.toPath(), "附件内容");
		queue("4", 2, "friend@mail.example", "周末聚会\n晚上七点", PAST, photo.getPath());
		// Its attachment path does not exist, so this mail must fail.
		queue("5", 2, "other@mail.example", "附件已删除", PAST, "/no/such/file.png");
		startSendService();
		// Waits until neither row is pending, because one row ends as sent and the other as
		// failed.
		AppRun.until(() -> !row("4", 2).startsWith("1 ") && !row("5", 2).startsWith("1 "));

		assertTrue(row("4", 2).startsWith("2 " + DateTool.getdateNow()));
		assertTrue(row("5", 2).startsWith("-1 "));
		MimeMessage[] received = mailServer.getReceivedMessages();
		// Only the mail whose attachment exists reached the server.
		assertEquals(1, received.length);
		assertEquals("friend@mail.example", received[0].getAllRecipients()[0].toString());
		// parsed from the data source: the app's javax.mail handlers are on the class path too
		MimeMultipart parts = new MimeMultipart(received[0].getDataHandler().getDataSource());
		// The newline in the queued content is sent as an HTML line break.
		assertEquals("周末聚会<br/>晚上七点", text(parts.getBodyPart(0)));
		// The attachment keeps the local file's name and content.
		assertEquals("photo.txt", parts.getBodyPart(1).getFileName());
		assertEquals("附件内容", text(parts.getBodyPart(1)));
	}

	@Test
	public void feedbackDialogMailsTheTextToTheMailServer() throws Exception {
		EmailDialog dialog = new EmailDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		// Submitting empty text only shows the toast and sends nothing.
		dialog.findViewById(R.id.jianySubTv).performClick();
		assertEquals("您还没写内容奥，如果想退出，请按返回键", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.jianyiEt)).setText("希望<加>夜间模式");
		dialog.findViewById(R.id.jianySubTv).performClick();

		// Waits up to ten seconds for exactly one message.
		assertTrue(mailServer.waitForIncomingEmail(10000, 1));
		MimeMessage mail = mailServer.getReceivedMessages()[0];
		assertEquals("来自匿名用户的建议邮件", mail.getSubject());
		assertEquals("feedback@mail.example", mail.getAllRecipients()[0].toString());
		MimeMultipart parts = new MimeMultipart(mail.getDataHandler().getDataSource());
		// The typed text follows a line break and arrives with < and > escaped as HTML entities.
		assertTrue(text(parts.getBodyPart(0)).endsWith("<br/>希望&lt;加&gt;夜间模式"));
	}
}

/*
 * Tests the queue screen's pending, sent, draft and failed pages, and the send service, against
 * rows written straight into Sys_SendLog. clean empties the table first, put inserts one row per
 * call, and row reads back that row's Statua and PlanTime. row looks a row up by ID and SendType
 * together, since the tests reuse one ID across several SendTypes. The pending page refreshes on
 * the main-thread clock, so the tests move time with tick. confirm presses an alert's positive
 * button and then runs what that press posted.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.WaitForProgreeCache;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.tool.DateTool;
import sellevo.dialog.SendMessConfirmDialog;
import sellevo.dialog.YifaMessageDialog;

/** The queue's four pages, and composed rows sent by the send service. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void clean() {
		// A null selection and null args delete all send-log rows, so each test starts from its
		// own puts.
		new SysSendLogDao(context).delete(null, null);
		// 后台任务就地执行：每秒的刷新只随主线程时钟走
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void put(String id, String group, int sendType, int statua, String content, String time) {
		// Each call opens and closes its own helper connection, so no connection stays open
		// between steps.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// PlanTime and SendTime get the same value. Rec_Num is "1380000" plus the id and Rec_Name
		// is JSON naming 收件人 plus the id; for example, id "19" gives 138000019 and 收件人19.
		db.execSQL("INSERT INTO Sys_SendLog(ID,GroupID,SendType,Statua,Msg_Content,PlanTime,SendTime,Rec_Num,Rec_Name,Rec_ID)"
						+ " VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { id, group, sendType, statua, content, time, time, "1380000" + id,
						"{\"name\":\"收件人" + id + "\",\"nickname\":\"-2\",\"note\":\"-2\"}", id });
		db.close();
	}

	/** Statua and PlanTime of the row named by ID and SendType, "" when gone. */
	private String row(String id, int sendType) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT Statua,PlanTime FROM Sys_SendLog WHERE ID=? AND SendType=?",
				new String[] { id, String.valueOf(sendType) });
		// The result looks like "2 2030-05-06 07:08".
		String result = c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : "";
		c.close();
		db.close();
		return result;
	}

	private QueueActivity openFromHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.duilie_iv).performClick();
		return Robolectric.buildActivity(QueueActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static ListView list(QueueActivity queue, int tab, int id) {
		queue.findViewById(tab).performClick();
		return (ListView) queue.findViewById(id);
	}

	private static View item(ListView list, int position) {
		// A null convertView builds a fresh row on each call, so the view reflects the adapter's
		// data at that moment.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View item(ListView list, int id, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shown.equals(text(item(list, i), id))) {
				return item(list, i);
			}
		}
		throw new AssertionError(shown + " not listed");
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// tick(0) runs what the click posted to the main looper without moving the clock.
		tick(0);
	}

	private static void tick(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void pendingPageShowsProgressMovesOnSignalStopsRestartsAndDeletesTheGroup() throws Exception {
		for (String id : new String[] { "1", "2", "3" }) {
			// Each id gets a SendType 0 row with Statua 1 and a SendType 5 row with Statua 4; id 4
			// adds a SendType 0 row with Statua 2.
			put(id, "g1", 0, 1, "开会", "2030-05-06 07:08");
			put(id, "g1", 5, 4, "开会", "2030-05-06 07:08");
		}
		put("4", "g1", 0, 2, "开会", "2030-05-06 07:08");
		QueueActivity queue = openFromHome();
		ListView pending = (ListView) queue.findViewById(R.id.queueDaifaLv);
		tick(0);
		View bar = item(pending, 0);
		assertEquals("2030-05-06", text(bar, R.id.queueDaifaTitle));
		assertEquals("07:08", text(bar, R.id.queue_time));
		// Group g1 has four SendType 0 rows and one of them is Statua 2. One of four is 25
		// percent, with three left, as the next assert shows.
		assertEquals(25, ((ProgressBar) bar.findViewById(R.id.queueDaifaPb)).getProgress());
		assertEquals("剩余：3条", text(bar, R.id.queueDaifaTotalTv));

		// Storing g1 as the progress id and ticking one second moves the bar by one row, from
		// three left to two.
		WaitForProgreeCache.setupDaiFaProgreeId(context, "wait_for_progree_id_cache", "g1");
		tick(1);
		assertEquals("剩余：2条", text(item(pending, 0), R.id.queueDaifaTotalTv));

		// 停止：先确认，之后不再刷新；重启后下一次刷新又前进
		queue.findViewById(R.id.yijianStopIb).performClick();
		assertEquals("确认停止服务吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		confirm();
		// The stop is checked by the action of the intent that was stopped, and the later restart
		// by the package of the intent that was started.
		assertEquals("com.service.SENDSERVICE", app.getNextStoppedService().getAction());
		WaitForProgreeCache.setupDaiFaProgreeId(context, "wait_for_progree_id_cache", "g1");
		// With the id set again, three seconds leave two remaining; after the restart, a single
		// second brings it to one.
		tick(3);
		assertEquals("剩余：2条", text(item(pending, 0), R.id.queueDaifaTotalTv));
		queue.findViewById(R.id.yijianStartIb).performClick();
		assertEquals("服务已重启", ShadowToast.getTextOfLatestToast());
		assertEquals("sellevo.aih", app.getNextStartedService().getPackage());
		tick(1);
		assertEquals("剩余：1条", text(item(pending, 0), R.id.queueDaifaTotalTv));

		// 删除时库正被别的连接写着：确认框不等库空出来，删除在后台等到库空出来
		CountDownLatch locked = new CountDownLatch(1), confirmed = new CountDownLatch(1);
		// The writer holds a transaction until confirm has returned. If confirm blocked on that
		// lock, the writer's ten-second await would time out and set waitedOut.
		boolean[] waitedOut = { false };
		Thread writer = new Thread(() -> {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			db.beginTransaction();
			locked.countDown();
			try {
				waitedOut[0] = !confirmed.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			db.endTransaction();
			db.close();
		});
		writer.start();
		// Waiting on locked ensures the transaction is open before the delete is tapped.
		locked.await();
		item(pending, 0).findViewById(R.id.queueDaifaDelIb).performClick();
		confirm();
		confirmed.countDown();
		writer.join();
		assertFalse(waitedOut[0]);
		// The test waits until row 1's SendType 0 row is gone; row 4, already at Statua 2, is
		// kept.
		AppRun.until(() -> row("1", 0).isEmpty());
		assertEquals("2 2030-05-06 07:08", row("4", 0));
		tick(1);
		assertEquals(0, pending.getAdapter().getCount());
	}

	@Test
	public void refreshStopsWithTheScreenAndBackWhileARefreshIsQueued() {
		put("1", "g3", 0, 1, "开会", "2030-05-06 07:08");
		put("2", "g3", 0, 1, "开会", "2030-05-06 07:08");
		// 未按返回键就关掉的页面不再每秒刷新
		ActivityController<QueueActivity> closed = Robolectric.buildActivity(QueueActivity.class).setup();
		tick(0);
		closed.pause().stop().destroy();
		WaitForProgreeCache.setupDaiFaProgreeId(context, "wait_for_progree_id_cache", "g3");
		tick(3);
		// The id still reads g3 after three seconds, which is the sign that no refresh ran for the
		// destroyed screen.
		assertEquals("g3", WaitForProgreeCache.gainDaiFaProgreeId(context, "wait_for_progree_id_cache"));

		// 一次刷新还在排队时按返回键：这次刷新照常结束
		QueueActivity queue = openFromHome();
		tick(0);
		List<Runnable> queued = new ArrayList<Runnable>();
		// Sending the executor's work into a list holds back the next refresh's background step,
		// so back can be pressed while it waits.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		tick(1);
		assertEquals(1, queued.size());
		queue.onBackPressed();
		// Running the held work after back and then ticking must complete that refresh and still
		// leave the screen finishing.
		queued.forEach(Runnable::run);
		tick(0);
		assertTrue(queue.isFinishing());
	}

	@Test
	public void pendingBarMovesPerRowTheServiceSendsAndTheGroupLeaves() throws Exception {
		for (String id : new String[] { "1", "2", "3", "4" }) {
			// Adds four SendType 1 rows with a past PlanTime, all at Statua 1, for the send
			// service to handle.
			put(id, "g2", 1, 1, "彩信", "2020-01-01 08:00");
		}
		QueueActivity queue = openFromHome();
		ListView pending = (ListView) queue.findViewById(R.id.queueDaifaLv);
		tick(0);
		assertEquals("剩余：4条", text(item(pending, 0), R.id.queueDaifaTotalTv));
		Service service = AppRun.service(new Intent("com.service.SENDSERVICE").setPackage(context.getPackageName()));
		// Each check advances one second so the page refreshes while the service sends; the loop
		// ends when the group has left the pending page.
		AppRun.until(() -> {
			tick(1);
			return pending.getAdapter().getCount() == 0;
		});
		service.onDestroy();
		assertTrue(row("4", 1).startsWith("2 "));
	}

	@Test
	public void sentPageShowsTenLoadsMoreDeletesAndShowsRecipients() {
		for (int i = 1; i <= 20; i++) {
			String id = String.format("%02d", i);
			// Ids 01 to 20 get times 08:01 to 08:20, and (i + 1) / 2 pairs them into groups; for
			// example, 19 and 20 both go to y10.
			put(id, "y" + (i + 1) / 2, 0, 2, "短信" + id, "2030-01-01 08:" + id);
		}
		// Two more y10 rows with SendTypes 5 and 2 share the group, yet the sent counts below
		// reach only 20, the number of SendType 0 rows.
		put("21", "y10", 5, 4, "短信", "2030-01-01 08:00");
		put("20", "y10", 2, 1, "邮件20", "2030-01-01 08:20");
		QueueActivity queue = openFromHome();
		ListView sent = list(queue, R.id.tabYifaTabIv, R.id.queueYifaLv);
		// 选中的标签换色
		assertEquals(R.drawable.queue_yf_ax, shadowOf(queue.findViewById(R.id.tabYifaTabIv).getBackground()).getCreatedFromResId());
		tick(0);
		// Ten rows plus the load-more footer, newest first, so 短信20 at 08:20 leads.
		assertEquals(10 + 1, sent.getCount());
		assertEquals("短信20", text(item(sent, 0), R.id.yifaContentTv));
		assertEquals("2030-01-01 08:20", text(item(sent, 0), R.id.yifaSendTimeTv));

		TextView more = (TextView) queue.findViewById(R.id.yifaLoadMoreBtn);
		more.performClick();
		// The button shows 加载中… at once, before tick(2) lets the load finish.
		assertEquals("加载中…", more.getText().toString());
		tick(2);
		assertEquals("短信01", text(item(sent, 19), R.id.yifaContentTv));
		// 全部列出后去掉“加载更多”
		assertEquals(0, sent.getFooterViewsCount());
		assertEquals(20, sent.getCount());

		// 点一条：详情框列出该组每个收件人和内容
		item(sent, 0).findViewById(R.id.yifaContentTv).performClick();
		YifaMessageDialog details = (YifaMessageDialog) ShadowDialog.getLatestDialog();
		ListView recipients = (ListView) details.findViewById(R.id.yifaMessageLv);
		// Group y10 lists its two recipients, 19 and 20, and each entry reads name/number.
		assertEquals(2, recipients.getAdapter().getCount());
		View second = item(recipients, R.id.yifaMessageNumTv, "收件人19/138000019");
		assertEquals("短信19", text(second, R.id.yifaMessageConTv));
		// Clicking a recipient puts that row's content into the edit box, and the dialog button
		// then closes the dialog.
		second.performClick();
		assertEquals("短信19", ((EditText) details.findViewById(R.id.yifaInfoEt)).getText().toString());
		details.findViewById(R.id.yifaMessageBtn).performClick();
		assertFalse(details.isShowing());

		item(sent, 0).findViewById(R.id.yifaDelIb).performClick();
		confirm();
		assertEquals("", row("20", 0));
		// Deleting the first sent entry removes only the SendType 0 row for id 20; the SendType 2
		// row with the same id stays at Statua 1.
		assertEquals("1 2030-01-01 08:20", row("20", 2));
		assertEquals(19, sent.getAdapter().getCount());

		// 换到别的页再回来：又从第一页列起，加载更多接着列
		list(queue, R.id.tabCaogaoTabIv, R.id.queueCaigaiLv);
		// Switching tabs resets the sent page to its first ten entries; after the delete, load
		// more now ends at 19 entries with 短信01 last.
		list(queue, R.id.tabYifaTabIv, R.id.queueYifaLv);
		tick(0);
		assertEquals(10 + 1, sent.getCount());
		assertEquals("短信19", text(item(sent, 0), R.id.yifaContentTv));
		queue.findViewById(R.id.yifaLoadMoreBtn).performClick();
		tick(2);
		assertEquals(19, sent.getCount());
		assertEquals("短信01", text(item(sent, 18), R.id.yifaContentTv));

		// 打开手机的短信应用
		queue.findViewById(R.id.yifaSMSBtn).performClick();
		assertEquals("com.android.mms.ui.ConversationList",
				shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void draftOpensComposeWithItsGroupAndDeleteRemovesTheGroup() {
		put("1", "c1", 5, 0, "周末聚会", "2030-02-03 10:00");
		put("2", "c1", 5, 0, "周末聚会", "2030-02-03 10:00");
		// Drafts are SendType 5 rows with Statua 0, and they show one entry per GroupID: c1's two
		// rows make one draft and c2 makes another.
		put("3", "c2", 5, 0, "明天开会", "2030-02-04 10:00");
		QueueActivity queue = openFromHome();
		ListView drafts = list(queue, R.id.tabCaogaoTabIv, R.id.queueCaigaiLv);
		assertEquals(2, drafts.getAdapter().getCount());
		View draft = item(drafts, R.id.caogaoContentTv, "周末聚会");
		assertEquals("2030-02-03 10:00", text(draft, R.id.caogaoSendTimeTv));
		draft.performClick();
		Intent open = shadowOf(queue).getNextStartedActivity();
		assertEquals("c1", open.getStringExtra("personGroId"));
		FaXinActivity faxin = Robolectric.buildActivity(FaXinActivity.class, open).setup().get();
		assertEquals("周末聚会", ((EditText) faxin.findViewById(R.id.editMessageEt)).getText().toString());

		item(drafts, R.id.caogaoContentTv, "明天开会").findViewById(R.id.caogaoDelIb).performClick();
		confirm();
		assertEquals("", row("3", 5));
		// Only group c2's row is deleted; c1's rows keep Statua 0 and their PlanTime.
		assertEquals("0 2030-02-03 10:00", row("1", 5));
		assertEquals(1, drafts.getAdapter().getCount());
	}

	@Test
	public void failedRowResendsAloneResendAllSparesRecipientRowsAndBackGoesHome() {
		put("1", "w1", 0, -1, "短信一", "2030-03-01 09:00");
		put("1", "w1", 2, 2, "邮件一", "2030-03-01 09:00");
		put("1", "w1", 5, 4, "短信一", "2030-03-01 09:00");
		put("2", "w2", 0, -1, "短信二", "2030-03-01 09:00");
		put("2", "w2", 2, 2, "邮件二", "2030-03-01 09:00");
		put("3", "w2", 2, -1, "邮件三", "2030-03-01 09:00");
		put("4", "w2", 5, -1, "收件人行", "2030-03-01 09:00");
		QueueActivity queue = openFromHome();
		ListView failed = list(queue, R.id.tabWeifaTabIv, R.id.queueWeifaLv);
		// Four rows have Statua -1 across SendTypes 0, 2 and 5, and the failed page lists each of
		// them.
		assertEquals(4, failed.getAdapter().getCount());
		item(failed, R.id.weifaContentTv, "短信一").findViewById(R.id.weifaUpdateIb).performClick();
		confirm();
		// Resend sets just the SendType 0 row to Statua 1, with a PlanTime starting with the
		// current date; ID 1's SendType 2 and 5 rows stay as they were.
		assertTrue(row("1", 0).startsWith("1 " + DateTool.getdateNow()));
		assertEquals("2 2030-03-01 09:00", row("1", 2));
		assertEquals("4 2030-03-01 09:00", row("1", 5));
		assertEquals(3, failed.getAdapter().getCount());

		item(failed, R.id.weifaContentTv, "短信二").findViewById(R.id.weifaDelIb).performClick();
		confirm();
		assertEquals("", row("2", 0));
		// Delete removes only 短信二's SendType 0 row, and the SendType 2 row of id 2 stays.
		assertEquals("2 2030-03-01 09:00", row("2", 2));
		assertEquals(2, failed.getAdapter().getCount());
		queue.findViewById(R.id.yijianCongfaIb).performClick();
		// Resend all moves the failed SendType 2 row to Statua 1 with the current date and starts
		// the send service, while the SendType 5 row stays at -1.
		assertTrue(row("3", 2).startsWith("1 " + DateTool.getdateNow()));
		assertEquals("-1 2030-03-01 09:00", row("4", 5));
		assertEquals("com.service.SENDSERVICE", app.getNextStartedService().getAction());

		queue.onBackPressed();
		assertTrue(queue.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowsQueuedThroughComposeAreSentByTheServiceAndShowAsSent() throws Exception {
		// Two SendType 5 rows in g9 with no content or time are the recipients compose sends to;
		// the message uses #收件人姓名#, which is replaced for each recipient.
		put("1", "g9", 5, 0, null, null);
		put("2", "g9", 5, 0, null, null);
		FaXinActivity faxin = Robolectric.buildActivity(FaXinActivity.class, new Intent(context, FaXinActivity.class)
				.putExtra("personGroId", "g9").putExtra("messageContent", "#收件人姓名#，周末聚会").putExtra("sendType", "1#0#0"))
				.setup().get();
		faxin.findViewById(R.id.sendMessageTv).performClick();
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof SendMessConfirmDialog);
		// allsend_tv in the confirm dialog queues the rows and opens the queue, and that intent is
		// kept for later.
		ShadowDialog.getLatestDialog().findViewById(R.id.allsend_tv).performClick();
		Intent openQueue = shadowOf(faxin).getNextStartedActivity();

		// An isms binder is registered before the service starts, so the send path has an SMS
		// service to look up; the Default methods do nothing.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		Service service = AppRun.service(app.getNextStartedService());
		// The SendType 0 rows for ids 1 and 2, which the test never put, must both reach Statua 2.
		AppRun.until(() -> row("1", 0).startsWith("2 ") && row("2", 0).startsWith("2 "));
		service.onDestroy();

		QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, openQueue).setup().get();
		ListView sent = list(queue, R.id.tabYifaTabIv, R.id.queueYifaLv);
		assertEquals(2, sent.getAdapter().getCount());
		// Each sent entry shows the message with #收件人姓名# replaced by that recipient's name, as in
		// 收件人1，周末聚会.
		item(sent, R.id.yifaContentTv, "收件人1，周末聚会");
		item(sent, R.id.yifaContentTv, "收件人2，周末聚会");
	}
}

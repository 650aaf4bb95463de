/*
 * Robolectric tests for composing and sending messages in FaXinActivity. Recipients are added by
 * hand or chosen, channels are picked with the SMS/MMS/email boxes, and tokens, speech and
 * attachments are put into the text. Send now and scheduled send write one Sys_SendLog row per
 * recipient and channel with Statua 5 and open SendMessConfirmDialog. The tests read those rows
 * through SysSendLogDao and raw SQL. setUp clears the log and overrides two flags on the shared
 * SystemConst, and restoreConfig puts them back.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iflytek.ui.RecognizerDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.adapter.faxin.FaxinListItemBean;
import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.aih.db.entity.SystemConst;
import sellevo.dialog.ExDialog;
import sellevo.dialog.SendMessConfirmDialog;
import stubs.ContactsStub;

/** Compose, send now and scheduled send. */
@RunWith(RobolectricTestRunner.class)
public class FaXinTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reads and writes the same database the activity uses, so rows the screen creates can be
	 * checked directly.
	 */
	private final SysSendLogDao logDao = new SysSendLogDao(context);
	private SystemConst config;
	private String ncBlank, zcBlank;

	@Before
	public void setUp() {
		// Deleting with no condition empties Sys_SendLog, so counts by Statua start from zero in
		// every test.
		logDao.delete(null, null);
		// 昵称可空，尊称用默认
		config = SystemConstCache.getInstance().getSystemConst(context, "system_const_cache");
		// The cached SystemConst is shared between tests, so the old values are saved here and put
		// back in restoreConfig.
		ncBlank = config.getNcAllowBlank();
		zcBlank = config.getZcAllowBlank();
		config.setNcAllowBlank("0");
		config.setZcAllowBlank("1");
	}

	@After
	public void restoreConfig() {
		config.setNcAllowBlank(ncBlank);
		config.setZcAllowBlank(zcBlank);
	}

	/**
	 * Starts FaXinActivity the way other screens do, with the group id, message text and channel
	 * flags as extras. The flags read SMS#MMS#email, so "1#0#0" means SMS only.
	 */
	private FaXinActivity compose(String personGroId, String messageContent, String sendType) {
		Intent intent = new Intent(context, FaXinActivity.class);
		intent.putExtra("personGroId", personGroId);
		intent.putExtra("messageContent", messageContent);
		intent.putExtra("sendType", sendType);
		return Robolectric.buildActivity(FaXinActivity.class, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static ListAdapter grid(FaXinActivity faxin) {
		return ((GridView) faxin.findViewById(R.id.contactGridView)).getAdapter();
	}

	/**
	 * Opens the add-recipient dialog, fills it and saves it. Saving updates the grid in the
	 * background, so the helper waits for exactly one more cell. A rejected field would leave the
	 * grid unchanged, and the wait would fail.
	 */
	private static void addRecipient(FaXinActivity faxin, String name, String number, String nick, String email) {
		int before = grid(faxin).getCount();
		click(faxin, R.id.addShouJianRenIb);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.contactNameEt, name);
		type(d, R.id.contactNumberEt, number);
		type(d, R.id.contactNcEt, nick);
		type(d, R.id.contactEmailEt, email);
		d.findViewById(R.id.saveContactBtn).performClick();
		AppRun.until(() -> grid(faxin).getCount() == before + 1);
	}

	private static SendMessConfirmDialog awaitConfirm() {
		// The dialog appears only after the rows are written in the background. The check requires
		// both the type and isShowing, so an older dialog does not match.
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof SendMessConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (SendMessConfirmDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Statua is stored as text, so the value is passed as a string argument.
	 */
	private List<SysSendLog> rows(String statua) {
		return logDao.getListSysSendLog("Statua=?", new String[] { statua }, null);
	}

	/** One column of the rows the condition picks, e.g. File_Adds of the pending rows. */
	private String column(String col, String where) {
		// The distinct select with a one-row assertion also proves that every matching row shares
		// the same value.
		Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
				.rawQuery("select distinct " + col + " from Sys_SendLog where " + where, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	/** Rows by recipient name and SendType, e.g. "张三/0". */
	private Map<String, SysSendLog> byNameAndType(List<SysSendLog> rows) throws Exception {
		Map<String, SysSendLog> map = new HashMap<String, SysSendLog>();
		for (SysSendLog row : rows) {
			String name = new org.json.JSONObject(row.getRecName()).getString("name");
			// The key includes SendType because one recipient gets one row per channel. A
			// duplicate key would overwrite an entry and lower the map size the tests assert.
			map.put(name + "/" + row.getSendType(), row);
		}
		return map;
	}

	@Test
	public void sendNowRefusesBlankTextNoRecipientAndNoChannel() {
		// A message that is only spaces counts as blank, so the first refusal is message_white.
		FaXinActivity faxin = compose("-2", "   ", "1#0#0");
		click(faxin, R.id.sendMessageTv);
		assertEquals(faxin.getString(R.string.message_white), ShadowToast.getTextOfLatestToast());
		((EditText) faxin.findViewById(R.id.editMessageEt)).setText("你好");
		click(faxin, R.id.sendMessageTv);
		assertEquals(faxin.getString(R.string.message_no_person), ShadowToast.getTextOfLatestToast());
		// 点了添加收件人又取消：有组号但组里没人，立即发送和定时发送都提示
		click(faxin, R.id.addShouJianRenIb);
		// Cancelling the dialog still leaves a group id but no people, so both send paths give
		// message_no_person.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelContactBtn).performClick();
		ShadowToast.reset();
		click(faxin, R.id.sendMessageTv);
		assertEquals(faxin.getString(R.string.message_no_person), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(faxin, R.id.dingshisendMessageTv);
		assertEquals(faxin.getString(R.string.message_no_person), ShadowToast.getTextOfLatestToast());
		// 从收件人页带回的组、没有勾选任何方式
		ContentValues person = new ContentValues();
		// This recipient row sits in group g1 at Statua 0, the way the recipient screen would
		// leave it.
		person.put("ID", "p1");
		person.put("GroupID", "g1");
		person.put("Rec_Num", "13900000000");
		person.put("SendType", 5);
		person.put("Statua", 0);
		logDao.insertSysSendLog(Arrays.asList(person));
		FaXinActivity none = compose("g1", "你好", "0#0#0");
		click(none, R.id.sendMessageTv);
		assertEquals(faxin.getString(R.string.message_no_check), ShadowToast.getTextOfLatestToast());
		// With all channel boxes off, nothing reaches Statua 5, and the single recipient row
		// remains the only row in the table.
		assertTrue(rows("5").isEmpty());
		assertEquals(1, logDao.getListSysSendLog(null, null, null).size());
	}

	@Test
	public void addRecipientByHandChecksTheFieldsAndTheGridDeletesOnTap() {
		FaXinActivity faxin = compose("-2", "-2", "1#0#0");
		click(faxin, R.id.addShouJianRenIb);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText number = (EditText) d.findViewById(R.id.contactNumberEt);
		EditText email = (EditText) d.findViewById(R.id.contactEmailEt);
		type(d, R.id.contactNameEt, "李四");
		d.findViewById(R.id.saveContactBtn).performClick();
		// A blank number is not saved. The hint is changed to tell the user why.
		assertEquals("请输入有效手机号", number.getHint().toString());
		number.setText("12345");
		d.findViewById(R.id.saveContactBtn).performClick();
		// An invalid number or email is cleared instead of saved, and the dialog stays open.
		assertEquals("", number.getText().toString());
		number.setText("13900000000");
		email.setText("not-an-email");
		d.findViewById(R.id.saveContactBtn).performClick();
		assertEquals("", email.getText().toString());
		assertTrue(d.isShowing());
		// The email field was cleared by the previous attempt, so this save goes through with no
		// email: email is optional.
		d.findViewById(R.id.saveContactBtn).performClick();
		assertFalse(d.isShowing());
		AppRun.until(() -> grid(faxin).getCount() == 1);
		FaxinListItemBean shown = (FaxinListItemBean) grid(faxin).getItem(0);
		assertEquals("李四", shown.getFaxinName());
		assertEquals("13900000000", shown.getFaxinPhnum());

		GridView gridView = (GridView) faxin.findViewById(R.id.contactGridView);
		gridView.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the removal drops the cell and deletes the recipient's row, so none is left
		// at Statua 0.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(() -> grid(faxin).getCount() == 0);
		assertTrue(rows("0").isEmpty());
	}

	@Test
	public void channelBoxesKeepOneChosenAndSmsExcludesMmsAlsoAfterChoosingRecipients() throws Exception {
		FaXinActivity faxin = compose("-2", "-2", "1#0#0");
		CheckBox sms = (CheckBox) faxin.findViewById(R.id.duanxinCbox);
		CheckBox mms = (CheckBox) faxin.findViewById(R.id.caixinCbox);
		CheckBox mail = (CheckBox) faxin.findViewById(R.id.emailCbox);
		// Checking MMS unchecks SMS, and at least one box always stays on: clearing both SMS and
		// MMS turns email on, and clearing email brings SMS back.
		mms.performClick();
		assertTrue(mms.isChecked());
		assertFalse(sms.isChecked());
		// 短信彩信都不选时邮件必选
		mms.performClick();
		assertFalse(mms.isChecked());
		assertTrue(mail.isChecked());
		// 取消邮件时短信回来
		mail.performClick();
		assertFalse(mail.isChecked());
		assertTrue(sms.isChecked());
		assertEquals("1#0#0", faxin.checkSendType());

		// 彩信 → 选择收件人 → 勾一人 → 确定：新的发信页里点短信仍换掉彩信
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		File seed = new File(Environment.getExternalStorageDirectory(), "one.txt");
		Files.write(seed.toPath(), Arrays.asList("张三\t13800138001\t-\t-\t-\t-"));
		ContactsStub.seed(context.getContentResolver(), seed);
		// MMS is chosen before going to the recipient screen, and the new compose screen it opens
		// keeps that choice, as 0#1#0 shows.
		mms.performClick();
		click(faxin, R.id.selectShouJianRenTv);
		MailListActivity screen = Robolectric.buildActivity(MailListActivity.class,
				shadowOf(faxin).getNextStartedActivity()).setup().get();
		ListView contacts = (ListView) screen.findViewById(R.id.machineRetriLv);
		// The items are populated so the first contact's row exists as a child view and can be
		// tapped.
		shadowOf(contacts).populateItems();
		contacts.getChildAt(0).performClick();
		screen.findViewById(R.id.confirmPersonBtn).performClick();
		AppRun.until(screen::isFinishing);
		FaXinActivity again = Robolectric.buildActivity(FaXinActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("0#1#0", again.checkSendType());
		// The SMS/MMS exclusion also holds on the screen opened with the chosen recipients.
		click(again, R.id.duanxinCbox);
		assertEquals("1#0#0", again.checkSendType());
	}

	@Test
	public void greetingTokenAndHeardWordsGoInAtTheCursor() {
		FaXinActivity faxin = compose("-2", "您好，再见", "1#0#0");
		EditText edit = (EditText) faxin.findViewById(R.id.editMessageEt);
		// Index 3 falls after 您好，, so the honorific token goes in there and the dialog closes.
		edit.setSelection(3);
		click(faxin, R.id.editMessageTv);
		Dialog honorific = ShadowDialog.getLatestDialog();
		honorific.findViewById(R.id.sjzunChengBtn).performClick();
		assertEquals("您好，#收件人尊称#再见", edit.getText().toString());
		assertFalse(honorific.isShowing());

		edit.setSelection(2);
		// Speak queues one phrase, and the next voice click inserts it at index 2. The second
		// click has nothing queued, so the text stays as it is.
		RecognizerDialog.speak("明天");
		click(faxin, R.id.yuyinMessageIv);
		assertEquals("您好明天，#收件人尊称#再见", edit.getText().toString());
		// 没听到话时内容不变
		click(faxin, R.id.yuyinMessageIv);
		assertEquals("您好明天，#收件人尊称#再见", edit.getText().toString());
		// 没有光标时尊称加在末尾并选中
		Selection.removeSelection(edit.getText());
		click(faxin, R.id.editMessageTv);
		ShadowDialog.getLatestDialog().findViewById(R.id.sjrxmBtn).performClick();
		assertEquals("您好明天，#收件人尊称#再见#收件人姓名#", edit.getText().toString());
		// Without a cursor, the name token is appended. The text before it is 14 characters long
		// (4 + 1 + 7 + 2), so the selection starts at 14, where the token begins.
		assertEquals(14, edit.getSelectionStart());
	}

	@Test
	public void sendNowFromHomeFillsTokensPerRecipientThroughTheConfirmDialog() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(home, R.id.faxin_iv);
		Intent open = shadowOf(home).getNextStartedActivity();
		FaXinActivity faxin = Robolectric.buildActivity(FaXinActivity.class, open).setup().get();
		// Email is turned on next to the default SMS, so each recipient gets two rows.
		click(faxin, R.id.emailCbox);

		// 附件：从ExDialog选一个文件
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		File file = new File(docs, "plan.txt");
		file.createNewFile();
		faxin.openOptionsMenu();
		Menu menu = shadowOf(faxin).getOptionsMenu();
		// Menu.FIRST opens the file chooser. Item 100's submenu then lists the attachments by file
		// name.
		shadowOf(faxin).clickMenuItem(Menu.FIRST);
		Intent choose = shadowOf(faxin).getNextStartedActivity();
		ExDialog chooser = Robolectric.buildActivity(ExDialog.class, choose).setup().get();
		pick(chooser, "docs");
		pick(chooser, "plan.txt");
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		shadowOf(faxin).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("plan.txt", menu.findItem(100).getSubMenu().getItem(0).getTitle().toString());

		// 欧阳小明 has no nickname, so its nickname token becomes empty. The honorific comes from the
		// surname, including the two-character 欧阳.
		addRecipient(faxin, "欧阳小明", "13800000001", "", "oy@example.com");
		addRecipient(faxin, "张三", "13800000002", "小张", "zs@example.com");
		EditText edit = (EditText) faxin.findViewById(R.id.editMessageEt);
		edit.setText("#收件人姓名#(#收件人昵称#)#收件人尊称#好");
		click(faxin, R.id.sendMessageTv);
		SendMessConfirmDialog confirm = awaitConfirm();

		Map<String, SysSendLog> made = byNameAndType(rows("5"));
		// Two recipients times two channels gives four rows. SendType 0 holds the phone number and
		// SendType 2 holds the email address.
		assertEquals(4, made.size());
		assertEquals("欧阳小明()欧阳经理好", made.get("欧阳小明/0").getMsgContent());
		assertEquals("张三(小张)张经理好", made.get("张三/2").getMsgContent());
		assertEquals("13800000002", made.get("张三/0").getRecNum());
		assertEquals("zs@example.com", made.get("张三/2").getRecNum());
		// Every pending row carries the same attachment path.
		assertEquals(file.getPath(), column("File_Adds", "Statua=5"));
		// While the confirm dialog is open, the two recipient rows sit at Statua 4. The count in
		// the header, 4, is the number of pending rows.
		assertEquals(2, rows("4").size());
		assertEquals("【欧阳小明】等4位将收到短信:", text(confirm, R.id.sendMessPerTv));
		assertEquals("欧阳小明()欧阳经理好", text(confirm, R.id.sendMessTv));

		// 下一条保存改过的内容，只改这一条
		((EditText) confirm.findViewById(R.id.sendMessTv)).setText("欧阳经理，明天见");
		// Next saves the edited text to the current row only, so 欧阳小明's email row keeps its
		// generated text.
		confirm.findViewById(R.id.next_tv).performClick();
		assertEquals("张三(小张)张经理好", text(confirm, R.id.sendMessTv));
		made = byNameAndType(rows("5"));
		assertEquals("欧阳经理，明天见", made.get("欧阳小明/0").getMsgContent());
		assertEquals("欧阳小明()欧阳经理好", made.get("欧阳小明/2").getMsgContent());

		// 取消：收件人回到0，待确认的行删掉
		confirm.findViewById(R.id.cancel_tv).performClick();
		// Cancel deletes the pending rows and moves the recipients back to Statua 0, so a second
		// send builds the rows again.
		assertTrue(rows("5").isEmpty());
		assertEquals(2, rows("0").size());

		click(faxin, R.id.sendMessageTv);
		confirm = awaitConfirm();
		confirm.findViewById(R.id.allsend_tv).performClick();
		// Send all marks all four rows as Statua 1, closes the dialog, opens QueueActivity and
		// starts the send service, addressed by action and package.
		assertEquals(4, rows("1").size());
		assertFalse(confirm.isShowing());
		assertEquals(QueueActivity.class.getName(),
				shadowOf(faxin).getNextStartedActivity().getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.service.SENDSERVICE", service.getAction());
		assertEquals("sellevo.aih", service.getPackage());
	}

	@Test
	public void fileThenPhotoAndRecordingAreAttachedAndTheTappedOneIsRemoved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera path is resolved through MediaStore.AUTHORITY, so MediaScanner is registered
		// there and the external storage is mounted.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Email is the only channel here, so attaching files does not depend on SMS being turned
		// off.
		FaXinActivity faxin = compose("-2", "-2", "0#0#1");
		// 文件：选择器带回路径
		faxin.openOptionsMenu();
		shadowOf(faxin).clickMenuItem(Menu.FIRST);
		Intent choose = shadowOf(faxin).getNextStartedActivity();
		// The chooser's result carries the path in the "add" extra.
		shadowOf(faxin).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("add", "/sdcard/docs/plan.txt"));
		// 拍照：相机写到给定的文件，回来后列为附件（工具栏会勾上邮件）
		click(faxin, R.id.toolsIv);
		popup().findViewById(R.id.photoTv).performClick();
		Intent camera = shadowOf(faxin).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera writes to the file the screen gave it. An empty result intent is enough, and
		// the photo is listed as a .png.
		shadowOf(faxin).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// 录音：按一下开始，再按一下停止并列为附件
		click(faxin, R.id.toolsIv);
		popup().findViewById(R.id.recordTv).performClick();
		View start = popup().findViewById(R.id.startIb);
		start.performClick();
		// The first click starts the recording, the second stops it and attaches an .amr file.
		start.performClick();
		assertTrue(((CheckBox) faxin.findViewById(R.id.emailCbox)).isChecked());
		SubMenu files = shadowOf(faxin).getOptionsMenu().findItem(100).getSubMenu();
		// The title shows the file name, and the condensed title holds the full path, which is
		// what identifies an item.
		assertEquals(3, files.size());
		assertEquals("plan.txt", files.getItem(0).getTitle().toString());
		assertTrue(files.getItem(1).getTitle().toString().endsWith(".png"));
		String recording = files.getItem(2).getTitleCondensed().toString();
		assertTrue(recording.endsWith(".amr"));
		// 管理附件里点照片：只移除照片
		faxin.onOptionsItemSelected(files.getItem(1));
		// Selecting the photo's item removes only that attachment, and the two that remain keep
		// their order.
		assertEquals(2, files.size());
		assertEquals("/sdcard/docs/plan.txt", files.getItem(0).getTitleCondensed().toString());
		assertEquals(recording, files.getItem(1).getTitleCondensed().toString());
	}

	/** The phone's media scanner, the host's part: Android hands it the camera's output file for a content address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + new File(arg).getName()));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready. The other operations are never needed,
			// so they return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static View popup() {
		// The tools menu and the recorder are shown in popup windows, and the latest one is looked
		// up through the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pick(ExDialog chooser, String name) {
		ListAdapter files = chooser.getListView().getAdapter();
		for (int i = 0; i < files.getCount(); i++) {
			// Each item of the chooser's adapter is a Map whose "title" is the entry's name. A
			// missing name fails the test instead of silently picking nothing.
			if (name.equals(((Map<?, ?>) files.getItem(i)).get("title"))) {
				shadowOf(chooser.getListView()).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void scheduledSendStoresThePickedTime() {
		FaXinActivity faxin = compose("-2", "周五开会", "1#0#0");
		// 手动添加、不填邮箱：号码单独存，短信加邮件照样生成
		addRecipient(faxin, "王五", "13700000000", "", "");
		// No email was given, yet checking email still produces a second row, so the number row is
		// stored on its own.
		click(faxin, R.id.emailCbox);
		click(faxin, R.id.dingshisendMessageTv);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePickerDp)).updateDate(2030, 0, 4);
		// The DatePicker month is zero-based, so month 0 appears as 01 in the stored PlanTime.
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePickerTp);
		time.setHour(9);
		time.setMinute(30);
		picker.findViewById(R.id.SetDateTime).performClick();
		awaitConfirm();
		// The recipient waits at Statua 4 while two pending rows exist, one per channel, and the
		// SMS row holds the number.
		assertEquals("13700000000", rows("4").get(0).getRecNum());
		assertEquals(2, rows("5").size());
		assertEquals("13700000000", column("Rec_Num", "Statua=5 and SendType=0"));
		assertEquals("2030-01-04 09:30", column("PlanTime", "Statua=5"));
		// 返回键和取消一样：恢复收件人并关闭
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Both the down and up events are sent, like a real key press. Back then acts like cancel:
		// it closes the dialog, deletes the pending rows and returns the recipient to 0.
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(confirm.isShowing());
		assertTrue(rows("5").isEmpty());
		assertEquals(1, rows("0").size());
	}
}

/*
 * Exercises picking recipients from the phone's contacts. setUp empties the send log and seeds
 * four contacts into a contacts provider, and open builds the picker with the given extras. list,
 * shown and tap then read and click the rows as the user sees them. The tests cover confirming a
 * choice into send-log rows and on to compose, the letter bar and group filter, clearing a saved
 * choice and going back, the row adapters, and editing a contact by long press.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sellevo.aih.adapter.faxin.FaxinListItemBean;
import sellevo.aih.adapter.maillist.ContactMachineAdapter;
import sellevo.aih.adapter.maillist.ContactMachineBean;
import sellevo.aih.adapter.maillist.ContactMachineHolder;
import sellevo.aih.adapter.maillist.ContactMachineTool;
import sellevo.aih.adapter.maillist.PersonItemAdapter;
import sellevo.aih.adapter.maillist.PersonItemHolder;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import stubs.ContactsStub;

/** Choosing recipients from the phone's contacts (MailListActivity). */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SysSendLogDao logDao = new SysSendLogDao(context);

	@Before
	public void setUp() throws Exception {
		// A null selection and null args delete every send-log row, so the rows asserted later
		// come only from the test itself.
		logDao.delete(null, null);
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		File seed = new File(Environment.getExternalStorageDirectory(), "seed.txt");
		// The columns are tab-separated name, number, email, note, nickname and group, as the
		// later JSON asserts show: 张三's fourth column becomes note and the fifth nickname. A "-"
		// fills a field that has no value, and it later appears as "-2" in the saved name JSON.
		Files.write(seed.toPath(), Arrays.asList("张三\t13800138001\tzs@example.com\t张经理\t老张\t同事",
				"Anna\t13900000002\t-\t-\t-\t-", "李四\t13700000003\t-\t李老师\t-\t同事", "Amy\t13600000004\t-\t-\t-\t-"));
		ContactsStub.seed(context.getContentResolver(), seed);
	}

	private static MailListActivity open(String personGroId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class);
		intent.putExtra("personGroId", personGroId);
		intent.putExtra("messageContent", "-2");
		intent.putExtra("sendType", "1#0#0");
		return Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
	}

	private static ListView list(MailListActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.machineRetriLv);
		// populateItems lays out the rows so getChildAt can reach them; it runs on every lookup so
		// the children reflect the adapter's current state.
		shadowOf(list).populateItems();
		return list;
	}

	/** The rows on screen: header letter (or "-"), name, ticked or not. */
	private static List<String> shown(MailListActivity screen) {
		ListView list = list(screen);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView alpha = (TextView) row.findViewById(R.id.retriAlpha);
			// A header letter is visible only on the first row of its letter, so Anna, which
			// follows Amy, shows "-".
			rows.add((alpha.getVisibility() == View.VISIBLE ? alpha.getText() : "-") + " "
					+ ((TextView) row.findViewById(R.id.retriNameTv)).getText()
					+ (((CheckBox) row.findViewById(R.id.retriStateCheckbox)).isChecked() ? " ✓" : ""));
		}
		return rows;
	}

	private static void tap(MailListActivity screen, int... positions) {
		for (int position : positions) {
			// Each tap re-reads the list, so positions always refer to the rows as they are laid
			// out at that moment.
			list(screen).getChildAt(position).performClick();
		}
	}

	@Test
	public void recipientsChosenFromHomeShowInCompose() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.txl_iv).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		assertEquals("-2", request.getStringExtra("personGroId"));
		MailListActivity screen = Robolectric.buildActivity(MailListActivity.class, request).setup().get();
		// The rows sort as A Amy, Anna, L 李四, Z 张三, so positions 1 and 3 pick Anna and 张三.
		tap(screen, 1, 3);
		assertEquals(Arrays.asList("A Amy", "- Anna ✓", "L 李四", "Z 张三 ✓"), shown(screen));
		screen.findViewById(R.id.confirmPersonBtn).performClick();
		// 保存中进度框关不掉，选择不会在保存时被改
		Dialog saving = ShadowDialog.getLatestDialog();
		saving.onBackPressed();
		assertTrue(saving.isShowing());
		AppRun.until(screen::isFinishing);

		// The rows are ordered by Rec_Num, so 张三's "13800138001;…" sorts before Anna's
		// "13900000002". Rec_Num joins the number and email with ";" when an email exists.
		List<SysSendLog> rows = logDao.getListSysSendLog("SendType=5 and Statua=0", null, "Rec_Num");
		assertEquals(2, rows.size());
		assertEquals("13800138001;zs@example.com", rows.get(0).getRecNum());
		assertEquals("{\"name\":\"张三\",\"nickname\":\"老张\",\"note\":\"张经理\"}", rows.get(0).getRecName());
		assertEquals("{\"name\":\"Anna\",\"nickname\":\"-2\",\"note\":\"-2\"}", rows.get(1).getRecName());
		// Both rows share one GroupID, and that same id is what compose receives as personGroId.
		String group = rows.get(0).getGroupId();
		assertEquals(group, rows.get(1).getGroupId());

		Intent compose = shadowOf(screen).getNextStartedActivity();
		assertEquals(FaXinActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals(group, compose.getStringExtra("personGroId"));
		FaXinActivity faxin = Robolectric.buildActivity(FaXinActivity.class, compose).setup().get();
		GridView grid = (GridView) faxin.findViewById(R.id.contactGridView);
		// The test waits until the grid holds both recipients before reading them; the names are
		// sorted because their order in the grid is not asserted.
		AppRun.until(() -> grid.getAdapter().getCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			names.add(((FaxinListItemBean) grid.getAdapter().getItem(i)).getFaxinName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("Anna", "张三"), names);
	}

	@Test
	public void letterBarGroupsShowAllAndSelectAll() {
		MailListActivity screen = open("-2");
		View bar = screen.findViewById(R.id.machineRetriLetter);
		// Z 是字母条的第26个
		float y = bar.getHeight() * 25.5f / 27;
		// The bar is split into 27 equal slots, and 25.5/27 of its height is the middle of the
		// 26th slot (index 25). The selected row 3 is 张三, the only Z entry.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals(3, list(screen).getSelectedItemPosition());
		TextView overlay = null;
		// The letter overlay is a view added through the window manager; the last TextView among
		// those views is taken as the overlay.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
			if (v instanceof TextView) {
				overlay = (TextView) v;
			}
		}
		assertEquals("Z", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Advancing the main looper 1.6 seconds must be enough for the overlay to hide itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, overlay.getVisibility());

		screen.findViewById(R.id.selectGroupBtn).performClick();
		Dialog groups = ShadowDialog.getLatestDialog();
		ListView groupList = (ListView) groups.findViewById(R.id.group_contact_lv);
		shadowOf(groupList).populateItems();
		// Clicking the first group leaves just 李四 and 张三, the two contacts seeded with group 同事.
		groupList.getChildAt(0).performClick();
		assertEquals(Arrays.asList("L 李四", "Z 张三"), shown(screen));
		// selectContactBtn brings back the full list of four.
		screen.findViewById(R.id.selectContactBtn).performClick();
		assertEquals(4, shown(screen).size());
		screen.findViewById(R.id.select_all_ib).performClick();
		assertEquals(Arrays.asList("A Amy ✓", "- Anna ✓", "L 李四 ✓", "Z 张三 ✓"), shown(screen));

		// Menu item 0 opens export and item 1 opens import; each check takes the next started
		// activity, so each click must be followed by its own check.
		shadowOf(screen).clickMenuItem(0);
		assertEquals(ContactExportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(1);
		assertEquals(ContactImportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectNoneDropsSavedRowsConfirmWithNobodyAndBack() {
		ContentValues saved = new ContentValues();
		saved.put("ID", "r1");
		saved.put("GroupID", "g1");
		saved.put("Rec_Name", "{\"name\":\"李四\",\"nickname\":\"-2\",\"note\":\"李老师\"}");
		saved.put("Rec_Num", "13700000003");
		saved.put("SendType", 5);
		saved.put("Statua", 0);
		// A saved SendType 5, Statua 0 row for 李四 in group g1 makes the picker open with that
		// contact already ticked.
		logDao.insertSysSendLog(Arrays.asList(saved));
		MailListActivity screen = open("g1");
		assertEquals("L 李四 ✓", shown(screen).get(2));
		screen.findViewById(R.id.select_xiao_ib).performClick();
		assertEquals(Arrays.asList("A Amy", "- Anna", "L 李四", "Z 张三"), shown(screen));
		// Clearing the choice also deletes the group's saved rows, not just the ticks.
		assertTrue(logDao.getListSysSendLog("GroupID=?", new String[] { "g1" }, null).isEmpty());
		screen.findViewById(R.id.confirmPersonBtn).performClick();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

		// Back returns result code 5 with the three extras passed in unchanged, and the joined
		// string checks all three at once.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(5, shadowOf(screen).getResultCode());
		Intent back = shadowOf(screen).getResultIntent();
		assertEquals("g1|-2|1#0#0", back.getStringExtra("personGroId") + "|" + back.getStringExtra("messageContent")
				+ "|" + back.getStringExtra("sendType"));
	}

	/**
	 * Builds a bean with only id, name and email set; email "-2" is used below for a contact with
	 * no email.
	 */
	private static ContactMachineBean bean(String id, String name, String email) {
		ContactMachineBean bean = new ContactMachineBean();
		bean.setId(id);
		bean.setName(name);
		bean.setEmail(email);
		return bean;
	}

	@Test
	public void contactAndPersonAdaptersFollowTheirLists() {
		ContactMachineBean a = bean("1", "张三", "zs@example.com"), b = bean("2", "李四", "-2");
		ContactMachineAdapter contacts = new ContactMachineAdapter(context, Arrays.asList(a));
		ContactMachineHolder row = new ContactMachineHolder();
		row.setMachineNameTv(new TextView(context));
		row.setMachineNumberTv(new TextView(context));
		row.setCheckMachine(new CheckBox(context));
		View view = new View(context);
		// The holder is attached as the view's tag, so getView reuses it and writes into these
		// same widgets; the asserts read them back through row.
		view.setTag(row);
		contacts.getView(0, view, null);
		// Clicking the name puts that contact into the selection map.
		row.getMachineNameTv().performClick();
		assertEquals(1, contacts.getMachineMap().size());
		// 换成更长的列表：第二行照常显示，已选的仍勾着
		contacts.setHolder(Arrays.asList(a, b));
		contacts.getView(1, view, null);
		assertEquals("李四", row.getMachineNameTv().getText().toString());
		contacts.getView(0, view, null);
		assertTrue(row.getCheckMachine().isChecked());
		// 清除选择也清掉已选的联系人
		contacts.quexiaoSelect();
		assertTrue(contacts.getMachineMap().isEmpty());

		// 已选列表：没有邮箱的行不留上一行的邮箱
		PersonItemHolder person = new PersonItemHolder(new TextView(context), new TextView(context), new TextView(context));
		view.setTag(person);
		// Row b has email "-2" and must show an empty email rather than a's value left behind in
		// the reused holder.
		PersonItemAdapter chosen = new PersonItemAdapter(context, Arrays.asList(a, b));
		chosen.getView(0, view, null);
		assertEquals("zs@example.com", person.getPersonEmailIv().getText().toString());
		chosen.getView(1, view, null);
		assertEquals("", person.getPersonEmailIv().getText().toString());
	}

	/**
	 * Reads the contacts back through ContactMachineTool as name|nickname|note strings, so edits
	 * are checked the way the picker would load them.
	 */
	private List<String> book() {
		List<String> rows = new ArrayList<String>();
		for (ContactMachineBean bean : new ContactMachineTool(context).getLocalContact()) {
			rows.add(bean.getName() + "|" + bean.getNickName() + "|" + bean.getNote());
		}
		return rows;
	}

	private static void type(Dialog d, String name, String nick, String note) {
		((EditText) d.findViewById(R.id.xingmingEt)).setText(name);
		((EditText) d.findViewById(R.id.ninchengEt)).setText(nick);
		((EditText) d.findViewById(R.id.zunchengEt)).setText(note);
	}

	@Test
	public void longPressEditsTheContactSaveAndNext() {
		MailListActivity screen = open("-2");
		// A long press on a row opens the edit dialog for that contact, filled from its current
		// fields.
		list(screen).getChildAt(3).performLongClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.xingmingEt)).getText().toString());
		assertFalse(edit.findViewById(R.id.nextTv).isEnabled()); // 最后一位：没有下一个
		type(edit, "张三丰", "三丰", "张真人");
		edit.findViewById(R.id.saveTv).performClick();
		assertTrue(book().contains("张三丰|三丰|张真人"));

		list(screen).getChildAt(0).performLongClick();
		edit = ShadowDialog.getLatestDialog();
		type(edit, "Amy", "小艾", "艾老师");
		// Next both saves the typed Amy values and moves the dialog to the following row, Anna;
		// book then shows Amy's new fields.
		edit.findViewById(R.id.nextTv).performClick();
		assertEquals("Anna", ((EditText) edit.findViewById(R.id.xingmingEt)).getText().toString());
		// Anna 没有昵称和尊称：两栏是空的，不留 Amy 的
		assertEquals("|", ((EditText) edit.findViewById(R.id.ninchengEt)).getText() + "|"
				+ ((EditText) edit.findViewById(R.id.zunchengEt)).getText());
		assertTrue(book().contains("Amy|小艾|艾老师"));
	}
}

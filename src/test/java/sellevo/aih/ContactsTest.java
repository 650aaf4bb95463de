/*
 * Robolectric tests for the contacts features, run against a ContactsStub provider seeded fresh
 * before each test. Contacts are read back through ContactMachineTool. Export and import are
 * driven through their screens: the test types a path, clicks start and waits for the activity to
 * finish, then checks the toast, the written workbook, or the restored book. The chooser test runs
 * FolderManagerActivity on the intent a screen started and hands its result back. The group test
 * checks group lookup, letter ordering and per-contact detail.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.adapter.maillist.ContactMachineBean;
import sellevo.aih.adapter.maillist.ContactMachineTool;
import sellevo.aih.adapter.maillist.GroupContactMachineBean;
import stubs.ContactsStub;

/** The phone's contacts: export to .xls, import from .xls, the folder/file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File dir = Environment.getExternalStorageDirectory();

	/**
	 * Each test gets a newly registered provider holding exactly three contacts, so earlier tests'
	 * imports cannot leak in.
	 */
	@Before
	public void addressBook() throws Exception {
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		File seed = new File(dir, "seed.txt");
		// The tab-separated columns are name, number, email, note, nickname and group, as the
		// group test reads them back. "-" marks a field that is left empty.
		Files.write(seed.toPath(), Arrays.asList("张三\t13800138001\tzs@example.com\t张经理\t老张\t同事",
				"Anna\t13900000002\t-\t-\t-\t-", "李四\t13700000003\t-\t李老师\t-\t同事"));
		ContactsStub.seed(context.getContentResolver(), seed);
	}

	/**
	 * Flattens the phone's contacts to name|number|email|note in the order getLocalContact returns
	 * them, so whole books can be compared with one assertEquals.
	 */
	private List<String> book() {
		List<String> rows = new ArrayList<String>();
		for (ContactMachineBean bean : new ContactMachineTool(context).getLocalContact()) {
			rows.add(bean.getName() + "|" + bean.getPhoneNumber() + "|" + bean.getEmail() + "|" + bean.getNote());
		}
		return rows;
	}

	/**
	 * The work runs in the background, and the activity finishes when it is done. Waiting on
	 * isFinishing makes the toast and files checked afterwards final.
	 */
	private void run(Class<? extends Activity> screen, int field, String text, int button) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
		AppRun.until(activity::isFinishing);
	}

	@Test
	public void exportThenImportRoundTripsTheAddressBook() throws Exception {
		List<String> before = book();
		// Empty fields come back as -2. The order follows the sort key rather than the seed order,
		// so Anna, then LI SI, then ZHANG SAN.
		assertEquals(Arrays.asList("Anna|13900000002|-2|-2", "李四|13700000003|-2|李老师",
				"张三|13800138001|zs@example.com|张经理"), before);

		// 写不进的文件夹：告诉用户导出失败
		run(ContactExportActivity.class, R.id.export_folder_et, new File(dir, "无此文件夹").getPath(), R.id.export_start_btn);
		assertEquals("通讯录导出失败", ShadowToast.getTextOfLatestToast());
		// A writable folder makes the exporter write 通讯录.xls into it.
		run(ContactExportActivity.class, R.id.export_folder_et, dir.getPath(), R.id.export_start_btn);
		File xls = new File(dir, "通讯录.xls");
		Workbook workbook = Workbook.getWorkbook(xls);
		Sheet sheet = workbook.getSheet(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < sheet.getRows(); i++) {
			rows.add(sheet.getCell(0, i).getContents() + "|" + sheet.getCell(1, i).getContents() + "|"
					+ sheet.getCell(2, i).getContents() + "|" + sheet.getCell(3, i).getContents());
		}
		workbook.close();
		// The sheet has a header row first. Fields the tool reported as -2 are written as empty
		// cells.
		assertEquals(Arrays.asList("姓名|号码|邮箱|备注", "Anna|13900000002||", "李四|13700000003||李老师",
				"张三|13800138001|zs@example.com|张经理"), rows);

		// an empty address book: a path not ending in .xls imports nothing, the .xls brings the contacts back
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		// The copy has the same content but a name that does not end in .xls. The failing import
		// then shows that the path check alone rejects it.
		File other = new File(dir, "通讯录.xls.bak");
		Files.copy(xls.toPath(), other.toPath());
		run(ContactImportActivity.class, R.id.import_file_et, other.getPath(), R.id.import_btn);
		assertEquals("通讯录导入失败", ShadowToast.getTextOfLatestToast());
		assertTrue(book().isEmpty());
		run(ContactImportActivity.class, R.id.import_file_et, xls.getPath(), R.id.import_btn);
		// Importing the real file restores exactly the rows read before the export, -2
		// placeholders included.
		assertEquals(before, book());
	}

	/**
	 * Clicks the screen's search button and opens FolderManagerActivity on the intent it started.
	 * Each name is then tapped in turn, ".." included, and names not listed are skipped.
	 */
	private void choose(Activity screen, int search, String... names) {
		screen.findViewById(search).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		FolderManagerActivity chooser = Robolectric.buildActivity(FolderManagerActivity.class, request).setup().get();
		for (String name : names) {
			ListView list = chooser.getListView();
			for (int i = 0; i < list.getCount(); i++) {
				if (name.equals(list.getItemAtPosition(i))) {
					list.performItemClick(null, i, i);
					break;
				}
			}
		}
		// Tapping a file can already finish the chooser, so the confirm button is pressed only
		// when a folder is still open.
		if (!chooser.isFinishing()) {
			chooser.findViewById(R.id.buttonConfirm).performClick();
		}
		assertEquals(1, shadowOf(chooser).getResultCode());
		// The chooser's result code 1 and its intent are delivered back, and the screen then fills
		// its path field from them.
		shadowOf(screen).receiveResult(request, 1, shadowOf(chooser).getResultIntent());
	}

	@Test
	public void chooserReturnsTheFolderAndTheFile() throws Exception {
		File folder = new File(dir, "backup");
		folder.mkdirs();
		new File(folder, "book.xls").createNewFile();

		ContactExportActivity export = Robolectric.buildActivity(ContactExportActivity.class).setup().get();
		choose(export, R.id.export_search, "backup");
		assertEquals(folder.getPath(), ((EditText) export.findViewById(R.id.export_folder_et)).getText().toString());

		ContactImportActivity imp = Robolectric.buildActivity(ContactImportActivity.class).setup().get();
		// into backup, up again, back into backup and the file
		choose(imp, R.id.import_search_btn, "backup", "..", "backup", "book.xls");
		assertEquals(new File(folder, "book.xls").getPath(),
				((EditText) imp.findViewById(R.id.import_file_et)).getText().toString());
	}

	@Test
	public void groupsListTheirMembersInLetterOrder() {
		ContactMachineTool tool = new ContactMachineTool(context);
		// Only 张三 and 李四 carry the group 同事 in the seed, so there is exactly one group with two
		// members.
		List<GroupContactMachineBean> groups = tool.queryGroup();
		assertEquals(1, groups.size());
		assertEquals("同事", groups.get(0).getName());
		List<ContactMachineBean> members = tool.getLocalPhoneByGroupId(groups.get(0).getId());
		assertEquals(2, members.size());
		// Members come back in sort-key order, so LI SI comes before ZHANG SAN and index 1 is 张三.
		assertEquals("LI SI", members.get(0).getSortKey());
		// getEmailByContactId fills email, note and nickname for the bean it is given. 李四 has no
		// nickname, so it reads -2.
		ContactMachineBean zhang = tool.getEmailByContactId(members.get(1));
		assertEquals("张三|zs@example.com|张经理|老张", zhang.getName() + "|" + zhang.getEmail() + "|" + zhang.getNote()
				+ "|" + zhang.getNickName());
		assertEquals("-2", tool.getEmailByContactId(members.get(0)).getNickName());
	}
}

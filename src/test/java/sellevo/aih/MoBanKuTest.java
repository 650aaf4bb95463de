/*
 * Tests the template screens with the backend running and the Msg_Folder and Msg_List tables
 * emptied before each test. fromHome opens the template screen the way home's button does. groups,
 * firstPage and loadMore wait for the lists to fill and then read them; a page holds ten rows plus
 * a 加载更多 footer. The tests cover the hot list and tabs, when categories come from local folders
 * instead of the server, load-more over locally stored rows, and a template picked through to
 * compose.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.dao.MsgFolderDao;
import stubs.BackendServer;

/** Templates (hot list, categories, message list) picked into compose. */
@RunWith(RobolectricTestRunner.class)
public class MoBanKuTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendServer.start();
		// Both tables are emptied so category and message results come from the server or from
		// rows the test inserts, not from earlier tests.
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL("delete from Msg_Folder");
		DatabaseHelper.getInstance(context).getWritableDatabase().execSQL("delete from Msg_List");
	}

	/** Home's template button, as the user taps it. */
	private MoBanKuActivity fromHome() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.mbk_iv).performClick();
		// The template screen is built from the very intent home started, so its extras are the
		// ones home sends.
		return Robolectric.buildActivity(MoBanKuActivity.class, next(home)).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int drawable(View v) {
		// Returns the resource id the background was inflated from, which is how the tab highlight
		// state is compared.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static ExpandableListView lib(Activity m) {
		return (ExpandableListView) m.findViewById(R.id.moubankuLibExpandableListView);
	}

	/** The group titles the categories page shows once its task has put in a filled adapter. */
	private static List<String> groups(MoBanKuActivity m) {
		ExpandableListView lib = lib(m);
		AppRun.until(() -> lib.getExpandableListAdapter().getGroupCount() > 0);
		List<String> titles = new ArrayList<String>();
		ExpandableListAdapter a = lib.getExpandableListAdapter();
		// Group views are built with a null convertView, so each title comes from a freshly made
		// row.
		for (int i = 0; i < a.getGroupCount(); i++)
			titles.add(text(a.getGroupView(i, false, null, lib), R.id.groupInfoTitleTextView));
		return titles;
	}

	/** The message page a folder opens, once its first ten rows and the 加载更多 footer show. */
	private static ListView firstPage(MessagePageActivity page) {
		ListView list = (ListView) page.findViewById(R.id.messageListView);
		AppRun.until(() -> list.getAdapter() != null);
		assertEquals(10 + 1, list.getAdapter().getCount()); // 十条和“加载更多”
		return list;
	}

	/** 加载更多 as the user taps it, until the folder's rows all show and the footer has gone. */
	private static void loadMore(MessagePageActivity page, ListView list, int all) {
		page.findViewById(R.id.messageLoadMoreBtn).performClick();
		// The main looper is advanced two seconds, then the wait requires both the full row count
		// and the removal of the footer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppRun.until(() -> list.getAdapter().getCount() == all && list.getFooterViewsCount() == 0);
	}

	@Test
	public void hotPageShowsCountsLoadsAFolderWholeAndTabsSwitchPages() {
		MoBanKuActivity m = fromHome();
		ListView hot = (ListView) m.findViewById(R.id.mobankuhotLv);
		AppRun.until(() -> hot.getAdapter().getCount() > 0);
		assertEquals(3, hot.getAdapter().getCount());
		View row = hot.getAdapter().getView(1, null, hot);
		assertEquals("生日祝福", text(row, R.id.mbkHotTitleTextView));
		// Row 1 of the three hot folders is 生日祝福 with count 11. That matches the 11 rows loadMore
		// later waits for: ten on the first page and one more after the click.
		assertEquals("11", text(row, R.id.mbkHotCountTextView));
		row.performClick();
		Intent list = next(m);
		assertEquals("21", list.getStringExtra("groupId"));
		assertEquals("生日祝福", list.getStringExtra("groupTitle"));
		MessagePageActivity page = Robolectric.buildActivity(MessagePageActivity.class, list).setup().get();
		loadMore(page, firstPage(page), 11);

		ViewPager pager = (ViewPager) m.findViewById(R.id.mobankuPager);
		View hotTab = m.findViewById(R.id.tabHotTabTv), libTab = m.findViewById(R.id.tabQbflTabTv);
		libTab.performClick();
		assertEquals(1, pager.getCurrentItem());
		// Each tab's background switches between its ax and zc drawables, and the tab just clicked
		// gets ax.
		assertEquals(R.drawable.mbk_rm_zc, drawable(hotTab));
		assertEquals(R.drawable.mbk_qbfl_ax, drawable(libTab));
		hotTab.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.mbk_rm_ax, drawable(hotTab));
		assertEquals(R.drawable.mbk_qbfl_zc, drawable(libTab));
	}

	@Test
	public void categoriesComeFromTheServerUntilTheLocalTableHoldsTwoFolders() {
		MsgFolderDao dao = new MsgFolderDao(context);
		// Only 101 has parent "0"; 1011 is its child, so the table holds one top-level folder and
		// the server's categories still show.
		dao.insertMsgFolder(Arrays.asList(folder("101", "本地问候", "0"), folder("1011", "早安", "101")));
		MoBanKuActivity m = fromHome();
		assertEquals(Arrays.asList("节日祝福", "生活问候"), groups(m));
		ExpandableListAdapter a = lib(m).getExpandableListAdapter();
		// Server group 0 has two children, the second being 中秋祝福.
		assertEquals(2, a.getChildrenCount(0));
		assertEquals("中秋祝福", text(a.getChildView(0, 1, true, null, null), R.id.itemInfoTitleTextView));

		// A second top-level folder (parent "0") switches the page to the local folders. 本地问候's
		// count of "1" is its single child, 早安.
		dao.insertMsgFolder(Arrays.asList(folder("102", "本地节日", "0")));
		m = fromHome();
		assertEquals(Arrays.asList("本地问候", "本地节日"), groups(m));
		a = lib(m).getExpandableListAdapter();
		assertEquals("1", text(a.getGroupView(0, false, null, null), R.id.groupInfoCountTextView));
		assertEquals("早安", text(a.getChildView(0, 0, true, null, null), R.id.itemInfoTitleTextView));
	}

	private static ContentValues folder(String id, String name, String parent) {
		ContentValues v = new ContentValues();
		v.put("ID", id);
		v.put("FolderName", name);
		v.put("SSFL", parent);
		return v;
	}

	@Test
	public void loadMoreAddsTheFolderRowsCachedLocallyOnce() {
		// Inserts fifteen rows in folder L1 with Sort_ID 1 to 15. The first page shows ten, and
		// load more must add the other five once, giving 15 rows plus the footer entry.
		for (int i = 1; i <= 15; i++)
			DatabaseHelper.getInstance(context).getWritableDatabase().execSQL(
					"insert into Msg_List(ID,Sort_ID,Msg_Content,SSFL,Source) values(?,?,?,?,?)",
					new Object[] { "m" + i, i, "本地短信" + i, "L1", "本地" });
		MessagePageActivity page = Robolectric.buildActivity(MessagePageActivity.class,
				new Intent(context, MessagePageActivity.class).putExtra("groupId", "L1")).setup().get();
		ListView list = firstPage(page);
		page.findViewById(R.id.messageLoadMoreBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(15 + 1, list.getAdapter().getCount());
		// Position 10 is the eleventh row by Sort_ID, 本地短信11, so the added rows follow straight on
		// with none repeated.
		assertTrue(text(list.getAdapter().getView(10, null, list), R.id.messageContentTextView).endsWith("本地短信11"));
	}

	/** Done: a template picked from home's template screen arrives in compose. */
	@Test
	public void aPickedTemplateArrivesInCompose() {
		MoBanKuActivity m = fromHome();
		groups(m);
		// Group 0, child 0 opens folder 11.
		lib(m).getExpandableListAdapter().getChildView(0, 0, true, null, lib(m)).performClick();
		Intent open = next(m);
		assertEquals("11", open.getStringExtra("groupId"));
		MessagePageActivity page = Robolectric.buildActivity(MessagePageActivity.class, open).setup().get();
		ListView list = firstPage(page);
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.messageContentTextView).endsWith("新春佳节到，祝您身体健康，万事如意！"));

		// The folder holds 25 rows, and row 10 is the first one that load more added.
		loadMore(page, list, 25);
		assertTrue(text(list.getAdapter().getView(10, null, list), R.id.messageContentTextView)
				.endsWith("瑞雪兆丰年，祝您新年五谷丰登、事业兴旺。"));

		// Clicking row 11 opens compose with personGroId "-2" and sendType "1#0#0", and the
		// message box is filled with that row's text.
		list.getAdapter().getView(11, null, list).performClick();
		Intent compose = next(page);
		assertEquals("-2", compose.getStringExtra("personGroId"));
		assertEquals("1#0#0", compose.getStringExtra("sendType"));
		FaXinActivity faxin = Robolectric.buildActivity(FaXinActivity.class, compose).setup().get();
		assertEquals("愿新年的钟声带给您无尽的快乐与好运。",
				((EditText) faxin.findViewById(R.id.editMessageEt)).getText().toString());
	}
}

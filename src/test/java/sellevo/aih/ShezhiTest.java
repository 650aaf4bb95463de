/*
 * Checks that ShezhiActivity shows the SystemConst settings and keeps what the user changes. Each
 * test starts from the row reset by defaults(), edits text fields, check boxes and spinners, then
 * saves either through options item 1 or by letting the activity pause, stop and be destroyed. A
 * fresh ShezhiActivity must then show the edited values, which proves they reached storage rather
 * than staying in the old screen.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.SystemConstCache;

/** Settings shown from SystemConst, saved by the menu and on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ShezhiTest {
	/**
	 * Runs before and after every test, so each one starts from and leaves behind the same
	 * SystemConst row. The cached entry is removed so that values loaded by an earlier test cannot
	 * hide the reset.
	 */
	@Before
	@After
	public void defaults() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("update SystemConst set AutoLogin=0,IsSendService=1,ScanFreq=50,NumRemind=600,MergeMail=1,"
				+ "DefaultZC='经理',NCAllowBlank=0,ZCAllowBlank=0,DefaultNC='您'");
		db.close();
		SystemConstCache.getInstance().removeSystemConst("system_const_cache");
	}

	private ShezhiActivity open() {
		return Robolectric.buildActivity(ShezhiActivity.class).setup().get();
	}

	private boolean checked(ShezhiActivity s, int id) {
		return ((CheckBox) s.findViewById(id)).isChecked();
	}

	private String text(ShezhiActivity s, int id) {
		return ((EditText) s.findViewById(id)).getText().toString();
	}

	private Object selected(ShezhiActivity s, int id) {
		return ((Spinner) s.findViewById(id)).getSelectedItem();
	}

	@Test
	public void menuSaveIsShownWhenReopenedFromHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home's options item 1 starts the settings screen, and building it from that started
		// intent opens it the way the app does.
		shadowOf(home).clickMenuItem(1);
		ShezhiActivity set = Robolectric.buildActivity(ShezhiActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("经理", text(set, R.id.shezhi_mrzcz_et));
		// Spinner items compare as Integers, so 50 here is the reset ScanFreq.
		assertEquals(50, selected(set, R.id.pinglvSpin));
		assertTrue(checked(set, R.id.Setup_htfsfw_cb));
		((EditText) set.findViewById(R.id.shezhi_mrzcz_et)).setText("老师");
		((CheckBox) set.findViewById(R.id.Setup_sfmrzc_cb)).setChecked(true);
		((CheckBox) set.findViewById(R.id.Setup_htfsfw_cb)).setChecked(false);
		((Spinner) set.findViewById(R.id.pinglvSpin)).setSelection(3);
		// Options item 1 on the settings screen saves the values and confirms with a toast.
		shadowOf(set).clickMenuItem(1);
		assertEquals("系统设置保存成功", ShadowToast.getTextOfLatestToast());

		ShezhiActivity again = open();
		assertEquals("老师", text(again, R.id.shezhi_mrzcz_et));
		assertTrue(checked(again, R.id.Setup_sfmrzc_cb));
		assertFalse(checked(again, R.id.Setup_htfsfw_cb));
		// Position 3 of the frequency spinner was chosen and reads back as the item 150.
		assertEquals(150, selected(again, R.id.pinglvSpin));
	}

	@Test
	public void leavingSavesToo() {
		ActivityController<ShezhiActivity> screen = Robolectric.buildActivity(ShezhiActivity.class).setup();
		ShezhiActivity set = screen.get();
		((EditText) set.findViewById(R.id.shezhi_mrncz_et)).setText("朋友");
		((CheckBox) set.findViewById(R.id.Setup_sfhbyj_cb)).setChecked(false);
		((Spinner) set.findViewById(R.id.tixingSpin)).setSelection(0);
		// Nothing is saved through the menu here, so only the pause, stop and destroy path can
		// have written the changes.
		screen.pause().stop().destroy();

		ShezhiActivity again = open();
		assertEquals("朋友", text(again, R.id.shezhi_mrncz_et));
		assertFalse(checked(again, R.id.Setup_sfhbyj_cb));
		// Position 0 of tixingSpin reads back as 200, not the reset NumRemind of 600, so the
		// change really was stored.
		assertEquals(200, selected(again, R.id.tixingSpin));
	}
}

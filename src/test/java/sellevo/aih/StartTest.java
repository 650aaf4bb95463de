/*
 * Checks the launch path through LoadActivity, the first-run guide HelpActivity and the home
 * MainActivity. start() builds LoadActivity and waits until it finishes, by which time it has
 * started its next screen. A first run copies the bundled database and goes to the guide, while
 * later runs start the init service and home. FullStorageLoad shortens the bundled resource on
 * background threads, leaving a partial copy that the next normal start must replace. Other tests
 * cover the no-network prompt, the guide's start button, exiting from home, and opening home on an
 * older database version.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.tool.CommTool;

/** The start, the first-run guide and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Waits until the activity is finishing, so its launch work is over before callers look for
	 * the next screen.
	 */
	private LoadActivity start() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AppRun.until(load::isFinishing);
		return load;
	}

	@Test
	public void firstRunCopiesTheDatabaseAndReachesTheGuide() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadActivity load = start();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
		// The copy must open as SQLite and carry user version 3.
		File db = new File(CommTool.DATABASE_PATH, "allinhand.db");
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, copy.getVersion());
		copy.close();
	}

	/** The start on storage that fills up: the bundled database stops coming 200 bytes before its end. */
	public static class FullStorageLoad extends LoadActivity {
		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			// Main-thread callers get the real resources, so the screen itself still inflates.
			// Only reads on other threads, where the test expects the copy to run, see the
			// shortened stream.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				return res;
			}
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public InputStream openRawResource(int id) {
					try {
						byte[] zip = res.openRawResource(id).readAllBytes();
						// Withholds the last 200 bytes, so the zip data ends early and the copy
						// cannot finish.
						return new ByteArrayInputStream(zip, 0, zip.length - 200);
					} catch (IOException e) {
						// An error reading the real resource fails the test instead of passing as
						// a short read.
						throw new AssertionError(e);
					}
				}
			};
		}
	}

	@Test
	public void copyFailingPartwayIsMadeWholeOnTheNextStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// settings already read, so the start opens no database before it copies one
		SystemConstCache.getInstance().getSystemConst(context, "system_const_cache");
		File db = new File(CommTool.DATABASE_PATH, "allinhand.db");
		// Removing the file makes the start copy the database again.
		db.delete();
		LoadActivity full = Robolectric.buildActivity(FullStorageLoad.class).setup().get();
		AppRun.until(full::isFinishing);
		// A second, normal start must notice the partial file and write the whole database.
		start();
		ZipInputStream zip = new ZipInputStream(context.getResources().openRawResource(R.raw.allinhand));
		zip.getNextEntry();
		// The file length must equal the uncompressed size of the first zip entry, so a truncated
		// copy would fail.
		assertEquals(zip.readAllBytes().length, db.length());
	}

	@Test
	public void laterRunStartsTheInitServiceAndHome() {
		// Recording false marks this run as not the first.
		AutoLoginCache.whetherFirstInfo(context, false);
		LoadActivity load = start();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is started implicitly by action, with the package set.
		assertEquals("com.service.INITSERVICE", service.getAction());
		assertEquals("sellevo.aih", service.getPackage());
		assertEquals(MainActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkAsksAndYesExits() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button finishes the start screen.
		AppRun.until(load::isFinishing);
		assertTrue(load.isFinishing());
	}

	@Test
	public void guideStartRecordsTheFlagAndOpensHome() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help_start_use_iv).performClick();
		// The first-run flag is now false, so the next launch skips the guide.
		assertFalse(AutoLoginCache.whetherFirstInfo(context));
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void homeShowsTheLocalAdAndExitFinishesEveryScreen() {
		// Two home screens are open, and exit through item 3 must finish both of them, not only
		// the one used.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		String ad = ((TextView) home.findViewById(R.id.gundong_tv)).getText().toString();
		assertFalse(ad.isEmpty());
		shadowOf(home).clickMenuItem(3);
		assertTrue(first.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeOnAnOlderDatabaseShowsTheRebuiltTables() {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Lowering the stored version to 2 makes the next open treat the file as older than the
		// helper's version.
		db.setVersion(2);
		db.close();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("示例应用广告位招租中，联系电话：00000000000",
				((TextView) home.findViewById(R.id.gundong_tv)).getText().toString());
		assertTrue(helper.tableIsExist("Sys_SendLog"));
		ContentValues cv = new ContentValues();
		cv.put("Url", "http://www.company.example");
		// An update with a null where clause touches every row, so exactly one ad row must exist
		// after the rebuild.
		assertEquals(1, helper.update("ad", cv, null));
		helper.close();
	}
}

package sellevo.aih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.tool.CommTool;

/** Jobs 1-3: the start, the first-run guide and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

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
		File db = new File(CommTool.DATABASE_PATH, "allinhand.db");
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, copy.getVersion());
		copy.close();
	}

	@Test
	public void laterRunStartsTheInitServiceAndHome() {
		AutoLoginCache.whetherFirstInfo(context, false);
		LoadActivity load = start();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.service.INITSERVICE", service.getAction());
		assertEquals("sellevo.aih", service.getPackage());
		assertEquals(MainActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkAsksAndYesExits() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(load::isFinishing);
		assertTrue(load.isFinishing());
	}

	@Test
	public void guideStartRecordsTheFlagAndOpensHome() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help_start_use_iv).performClick();
		assertFalse(AutoLoginCache.whetherFirstInfo(context));
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void homeShowsTheLocalAdAndExitFinishesEveryScreen() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		String ad = ((TextView) home.findViewById(R.id.gundong_tv)).getText().toString();
		assertFalse(ad.isEmpty());
		shadowOf(home).clickMenuItem(3);
		assertTrue(first.isFinishing());
		assertTrue(home.isFinishing());
	}
}

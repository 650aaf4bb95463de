/*
 * Checks that a later start fills the home screen's ticker from the backend. The ad table is
 * emptied and the first-start flag is cleared, then LoadActivity runs until it is finishing. The
 * service it started runs until it stops itself, and the home ticker must then contain the first
 * ad Content found in stubs/backend-data.json.
 */
package sellevo.aih;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import stubs.BackendServer;

/** The init service that a later start asks for fills the ad table from the server. */
@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {
	@Test
	public void laterStartFetchesTheServersAdsForHome() throws Exception {
		BackendServer.start();
		// The ad table is emptied first so any ad text the ticker shows cannot be left over from
		// an earlier test.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from ad");
		AutoLoginCache.whetherFirstInfo(RuntimeEnvironment.getApplication(), false);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AppRun.until(load::isFinishing);

		Service init = AppRun.service(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		AppRun.until(() -> shadowOf(init).isStoppedBySelf());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		String ads = ((TextView) home.findViewById(R.id.gundong_tv)).getText().toString();
		String data = new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), "UTF-8");
		// Non-greedy and DOTALL, so it takes the first Content value after the "ads" key even
		// across line breaks; the expected text comes from the data file rather than being written
		// into the test.
		Matcher firstAd = Pattern.compile("\"ads\".*?\"Content\": \"([^\"]+)\"", Pattern.DOTALL).matcher(data);
		assertTrue(firstAd.find());
		assertTrue(ads, ads.contains(firstAd.group(1)));
	}
}

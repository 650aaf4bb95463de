/*
 * Test helpers that drive Robolectric's main looper. until drains queued main-thread work and
 * polls a condition until it holds. service starts whichever service a recorded intent resolves to
 * through the manifest.
 */
package sellevo.aih;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, so AsyncTasks finish their background work and post back. */
public final class AppRun {
	private AppRun() {
	}

	/** The host's part for a recorded service intent: resolves it through the manifest and runs that service. */
	public static Service service(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
		// buildService followed by create and startCommand(0, 1) runs the service's start path
		// once, with flags 0 and start id 1, and returns the live instance.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	public static void until(BooleanSupplier condition) {
		// With a 20000 ms deadline and 20 ms sleeps, until gets about 1000 polls before it fails.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper is idled before each check, so results that are already posted count, and
			// a condition that holds on the first pass returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

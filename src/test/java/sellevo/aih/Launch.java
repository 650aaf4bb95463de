/*
 * Drives one app start end to end and records what it shows. Saved preferences are copied in, the
 * backend and the contacts provider are started and seeded, and LoadActivity runs until it is
 * finishing. Any service it started runs until it stops itself, and the activity it opened is
 * built from that same intent. That screen's visible text is printed and its decor view is drawn
 * to a PNG. The preferences are copied back out last, so they must be copied in before any app
 * code runs.
 */
package sellevo.aih;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.BackendServer;
import stubs.ContactsStub;
import stubs.MailServer;

/**
 * The program's start (README): runs LoadActivity as the phone would, follows it to the screen it opens,
 * prints that screen's text and writes target/launch.png, with the backend and contacts stand-ins running and the services
 * it asks for run as the phone would. On the guide it then presses 开始使用; the settings the app saved persist
 * in target/launch-prefs, so a second run is a later start. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		GreenMail mailServer = MailServer.start(); // the app's mail server, for what it sends
		// The saved settings are copied into shared_prefs before any activity starts, so the app
		// reads the previous run's settings; on a first run the folder is absent and copy does
		// nothing.
		File saved = new File("target/launch-prefs");
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		copy(saved, prefs);

		BackendServer.start();
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		ContactsStub.seed(RuntimeEnvironment.getApplication().getContentResolver(), new File("stubs/contacts.txt"));

		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AppRun.until(load::isFinishing);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// A start that needs no init service leaves no started service, so the null case is
		// skipped instead of failing.
		if (service != null) {
			Service init = AppRun.service(service);
			AppRun.until(() -> shadowOf(init).isStoppedBySelf());
		}
		Intent next = shadowOf(load).getNextStartedActivity();
		// The class is loaded by name from the started intent, so whichever screen LoadActivity
		// chose is built with that intent's own extras.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		AppRun.until(() -> true);

		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(root);
		// Measuring and laying out at exactly 480 by 800 gives the view the same size as the
		// bitmap, so the whole screen lands in the PNG.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/launch.png");
		if (screen instanceof HelpActivity) {
			// 看完向导，按“开始使用”：下次启动直接进首页
			screen.findViewById(R.id.help_start_use_iv).performClick();
		}
		// The settings are copied back only after the guide button has been pressed, so whatever
		// that press saves reaches the next run.
		copy(prefs, saved);
		mailServer.stop();
	}

	/**
	 * Walks the view tree depth-first and prints, in child order, each TextView that is shown and
	 * has text; hidden or empty ones are skipped but their children are still visited.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void copy(File from, File to) throws Exception {
		// listFiles returns null when from is missing or not a directory, which makes the first
		// run a no-op; files are copied flat by name, replacing any existing file of the same
		// name.
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File file : files) {
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

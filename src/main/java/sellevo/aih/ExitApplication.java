/*
 * Keeps one shared list of activities that register themselves, so that a single exit call
 * finishes them all. The instance is created the first time getInstance is called.
 */
package sellevo.aih;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 保存打开的界面，退出时全部关闭
 */
public class ExitApplication {
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}

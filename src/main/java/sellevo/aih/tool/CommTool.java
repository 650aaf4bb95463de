/*
 * Holds app-wide paths, a factory for request-parameter maps, an SD card check, a click-rate guard
 * and the stored send states.
 */
package sellevo.aih.tool;

import java.util.HashMap;
import java.util.Map;

import android.os.Environment;

/**
 * 公共工具：路径、请求参数、SD卡检查、防重复点击、发送状态
 */
public class CommTool {
	// SD卡上的数据库目录
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/AllInHand";
	// 没有SD卡时的数据目录：应用启动时系统把 java.io.tmpdir 指向应用自己的缓存目录
	public static final String SHJI_PATH = System.getProperty("java.io.tmpdir");

	/**
	 * Shared by every caller of isFastDoubleClick, so clicks on two different buttons within 500
	 * ms also count as a double click.
	 */
	private static long lastClickTime;

	/**
	 * 新的请求参数表
	 */
	public static Map<String, String> getParam() {
		return new HashMap<String, String>();
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 半秒内的第二次点击算重复点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not update lastClickTime: clicks at 0, 300 and 600 ms give false,
		// true, false.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 发送记录的状态
	 */
	public enum Statua {
		/**
		 * These numbers are what the send log's Statua column holds. SendService also uses 1 for
		 * waiting and -1 for failed, and neither has a constant here.
		 */
		WEIFASONG(0), // 未发送
		YIFASONG(2); // 已发送

		private int statua;

		private Statua(int statua) {
			this.statua = statua;
		}

		public int getStatua() {
			return statua;
		}
	}
}

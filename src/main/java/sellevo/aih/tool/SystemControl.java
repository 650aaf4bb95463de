/*
 * Static helpers over system services: network state, the device id, the names of running
 * services, and stopping the send service.
 */
package sellevo.aih.tool;

import java.util.ArrayList;
import java.util.List;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 系统控制：网络、手机标识、服务
 */
public class SystemControl {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of an active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机串号
	 */
	public static String getTelephoneId(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * 正在运行的服务的类名
	 */
	public static List<String> getServiceClassName(List<RunningServiceInfo> services) {
		List<String> names = new ArrayList<String>();
		for (RunningServiceInfo info : services) {
			// Keeps the input order, with one class name per running service.
			names.add(info.service.getClassName());
		}
		return names;
	}

	/**
	 * 停止发送服务
	 */
	public static void closeService(Context context) {
		Intent intent = new Intent("com.service.SENDSERVICE");
		// Android rejects service intents that carry only an action. Setting the package makes
		// this one acceptable and limits it to this app's own service.
		intent.setPackage(context.getPackageName());
		context.stopService(intent);
	}
}

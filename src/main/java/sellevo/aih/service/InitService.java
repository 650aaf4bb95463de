/*
 * Runs AdBean.GetAds on a new thread each time the service is started, then stops itself.
 * START_NOT_STICKY keeps the system from restarting it after its process is killed.
 */
package sellevo.aih.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sellevo.aih.adapter.AdBean;

/**
 * 初始化服务：取后台最新的广告存到本地广告表
 */
public class InitService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdBean.GetAds(InitService.this);
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}
}

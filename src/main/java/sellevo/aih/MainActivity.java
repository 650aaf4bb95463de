/*
 * Home screen. It registers with ExitApplication so the exit menu item can close it, and wires
 * each tile to a screen. On every resume it refreshes the scrolling ad line and the
 * login-dependent buttons. Login state is the AutoLoginCache flag "is_auto_login_cache".
 * LoginListener rereads it when the login dialog closes, and CancleListener clears the stored user
 * and the flag before rereading it.
 */
package sellevo.aih;

import java.util.List;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sellevo.aih.adapter.AdBean;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.dao.UserInfoDao;

/**
 * 首页
 */
public class MainActivity extends Activity {
	private static final int MENU_SHEZHI = 1;
	private static final int MENU_ABOUT = 2;
	private static final int MENU_EXIT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Registered on each creation, so ExitApplication.exit later finishes this screen too.
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.bangzu_iv).setOnClickListener(new OpenListener(HelpActivity.class));
		findViewById(R.id.shiyong_iv).setOnClickListener(new OpenListener(ShiyongConditionActivity.class));
		findViewById(R.id.loginIb).setOnClickListener(new LoginListener());
		findViewById(R.id.registrationIv).setOnClickListener(new OpenListener(RegistrationActivity.class));
		findViewById(R.id.tx_ib).setOnClickListener(new OpenListener(EditUserActivity.class));
		findViewById(R.id.cancleIb).setOnClickListener(new CancleListener());
		// The true flag makes these three screens open with the extras set in OpenListener.
		findViewById(R.id.faxin_iv).setOnClickListener(new OpenListener(FaXinActivity.class, true));
		findViewById(R.id.txl_iv).setOnClickListener(new OpenListener(MailListActivity.class, true));
		findViewById(R.id.mbk_iv).setOnClickListener(new OpenListener(MoBanKuActivity.class, true));
		findViewById(R.id.duilie_iv).setOnClickListener(new OpenListener(QueueActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 滚动显示本地保存的广告
		StringBuilder ads = new StringBuilder();
		// This runs in onResume, not onCreate, so ads saved while another screen was open appear
		// on return. Each ad is followed by four spaces, and the final trim drops the last ones.
		List<AdBean> adList = AdBean.GetAdsLoc(this);
		for (AdBean ad : adList) {
			ads.append(ad.getContent()).append("    ");
		}
		TextView gundongTv = (TextView) findViewById(R.id.gundong_tv);
		gundongTv.setText(ads.toString().trim());
		// A marquee TextView only scrolls while selected.
		gundongTv.setSelected(true);
		showLoginState();
	}

	/**
	 * 未登录时显示登录、注册，已登录时显示个人资料、注销
	 */
	private void showLoginState() {
		boolean login = AutoLoginCache.gainAutoLogin(this, "is_auto_login_cache");
		findViewById(R.id.loginIb).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.registrationIv).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.tx_ib).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.cancleIb).setVisibility(login ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SHEZHI, MENU_SHEZHI, "设置");
		menu.add(0, MENU_ABOUT, MENU_ABOUT, "关于");
		// The order argument equals the id, so settings, about and exit appear in that order.
		menu.add(0, MENU_EXIT, MENU_EXIT, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SHEZHI:
			startActivity(new Intent(this, ShezhiActivity.class));
			break;
		case MENU_ABOUT:
			startActivity(new Intent(this, AboutMeActivity.class));
			break;
		case MENU_EXIT:
			// Finishes every registered activity, not only this one.
			ExitApplication.getInstance().exit();
			break;
		}
		return true;
	}

	/**
	 * 打开一个界面；发信类界面带上无收件人组、无内容（"-2"）和默认发送类型
	 */
	class OpenListener implements View.OnClickListener {
		private Class<?> screen;
		private boolean sendExtras;

		OpenListener(Class<?> screen) {
			this(screen, false);
		}

		OpenListener(Class<?> screen, boolean sendExtras) {
			this.screen = screen;
			this.sendExtras = sendExtras;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, screen);
			if (sendExtras) {
				// Every screen opened with sendExtras true gets exactly these three values,
				// whichever tile was tapped.
				intent.putExtra("personGroId", "-2");
				intent.putExtra("messageContent", "-2");
				intent.putExtra("sendType", "1#0#0");
			}
			startActivity(intent);
		}
	}

	/**
	 * 登录：登录框关闭后刷新登录状态
	 */
	class LoginListener implements View.OnClickListener, DialogInterface.OnDismissListener {
		@Override
		public void onClick(View v) {
			LoginDialog dialog = new LoginDialog(MainActivity.this);
			// The listener is attached before show, so closing the dialog by any route refreshes
			// the buttons.
			dialog.setOnDismissListener(this);
			dialog.show();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			showLoginState();
		}
	}

	/**
	 * 注销：取消自动登录，清除用户信息
	 */
	class CancleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The id is read before clearCache empties the cache, and it picks the stored user row
			// to delete.
			String id = UserCache.getInstance().getUser(MainActivity.this, "user_info_cache").getId();
			new UserInfoDao(MainActivity.this).deleteUserInfo(new String[] { id });
			UserCache.getInstance().clearCache();
			// showLoginState reads this flag, so turning it off switches the buttons back to login
			// and register.
			AutoLoginCache.setupAutoLogin(MainActivity.this, "is_auto_login_cache", false);
			showLoginState();
		}
	}
}

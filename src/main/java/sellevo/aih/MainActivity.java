package sellevo.aih;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sellevo.aih.adapter.AdBean;

/**
 * 首页
 */
public class MainActivity extends Activity {
	private static final int MENU_EXIT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.bangzu_iv).setOnClickListener(new OpenListener(HelpActivity.class));
		findViewById(R.id.faxin_iv).setOnClickListener(new OpenListener(FaXinActivity.class, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 滚动显示本地保存的广告
		StringBuilder ads = new StringBuilder();
		List<AdBean> adList = AdBean.GetAdsLoc(this);
		for (AdBean ad : adList) {
			ads.append(ad.getContent()).append("    ");
		}
		TextView gundongTv = (TextView) findViewById(R.id.gundong_tv);
		gundongTv.setText(ads.toString().trim());
		gundongTv.setSelected(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EXIT, MENU_EXIT, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EXIT:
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
				intent.putExtra("personGroId", "-2");
				intent.putExtra("messageContent", "-2");
				intent.putExtra("sendType", "1#0#0");
			}
			startActivity(intent);
		}
	}
}

/*
 * Shows a swipeable guide of string-resource pages, each a plain TextView built by
 * HelpPagerAdapter. The start button records through AutoLoginCache that the guide was seen, opens
 * MainActivity and finishes, so back does not return here.
 */
package sellevo.aih;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import sellevo.aih.db.cache.AutoLoginCache;

/**
 * 使用向导
 */
public class HelpActivity extends Activity {
	/**
	 * getCount and instantiateItem both read this array, so page order follows it, and adding an
	 * id adds a page.
	 */
	private int[] pages = { R.string.welcome, R.string.bangzu, R.string.tiaokuai };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_item);
		ViewPager helpPager = (ViewPager) findViewById(R.id.help_scroll_layout);
		helpPager.setAdapter(new HelpPagerAdapter());
		findViewById(R.id.help_start_use_iv).setOnClickListener(new StartUseListener());
	}

	/**
	 * 向导页
	 */
	class HelpPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so a reference comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(HelpActivity.this);
			page.setText(pages[position]);
			page.setTextSize(20);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are rebuilt on demand, so a page leaving the pager's kept range is simply
			// removed from the container.
			container.removeView((View) object);
		}
	}

	/**
	 * 开始使用：记下向导已看过，进入首页
	 */
	class StartUseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AutoLoginCache.whetherFirstInfo(HelpActivity.this, false);
			startActivity(new Intent(HelpActivity.this, MainActivity.class));
			finish();
		}
	}
}

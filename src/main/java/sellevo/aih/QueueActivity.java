/*
 * Shows four pages of send-log records in a ViewPager (Daifa, Yifa, Caogao, Weifa), each page a
 * list filled from SysSendLogDao. Tab labels switch pages, and selecting a page recolours the
 * tabs. Selecting the Yifa page also rebuilds that list from its first page, with a load-more
 * footer. The Daifa list is loaded once by QueueTask. A Runnable then starts a FreshTask every
 * second while run is true. FreshTask advances or completes item progress using ids held in
 * WaitForProgreeCache, drops finished items and installs a new adapter. Buttons change Statua -1
 * rows to 1, start or stop the send service, and pause or resume the refresh.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import sellevo.aih.adapter.queue.QueueCaogaoPageAdapter;
import sellevo.aih.adapter.queue.QueueCaogaoPageBean;
import sellevo.aih.adapter.queue.QueueDaifaItemAdapter;
import sellevo.aih.adapter.queue.QueueDaifaItemBean;
import sellevo.aih.adapter.queue.QueueWeifaAdapter;
import sellevo.aih.adapter.queue.QueueWeifaItemBean;
import sellevo.aih.adapter.queue.QueueYifaPageAdapter;
import sellevo.aih.adapter.queue.QueueYifaPageBean;
import sellevo.aih.db.cache.WaitForProgreeCache;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.picker.CornerListView;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.DateTool;
import sellevo.aih.tool.SystemControl;

public class QueueActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.queue);
		// Add Activity to Manager
		ExitApplication.getInstance().addActivity(this);

		// init the view and action
		InitImageView();
		// The tab views are looked up first because the page-change listener set up in
		// InitViewPager recolours them through checkSelectImageView.
		InitViewPager();
	}

	private TextView tabDaifaTabIv;
	private TextView tabYifaTabIv;
	private TextView tabCaogaoTabIv;
	private TextView tabWeifaTabIv;
	private LayoutInflater mInflater;
	private ViewPager queuePager;
	private List<View> queueListView;

	private ListView queueYifaLv;
	private List<QueueYifaPageBean> yifaList;
	private QueueYifaPageAdapter yifaAdapter;
	private Button yifaLoadMoreBtn;
	private Button yifaSMSBtn;
	private View loadMoreView;
	/**
	 * Written by onScroll and read by onScrollStateChanged; it counts the footer row too.
	 */
	private int visibleLastIndex; // 用于可以下拉列表最后的索引
	/**
	 * Total number of Yifa rows, reloaded on each visit to page 1. loadMoreData stops paging once
	 * the adapter holds this many, and onScroll compares it against totalItemCount.
	 */
	private int datasize;
	private int currIndex = 0;

	private CornerListView queueDaifaLv;
	private List<QueueDaifaItemBean> daifaList;
	private QueueDaifaItemAdapter daifaiAdapter;
	/**
	 * The soft reference starts on this empty list, so a FreshTask that runs before QueueTask
	 * finishes loops over zero items and shows an empty list.
	 */
	List<QueueDaifaItemBean> itemBeans = new ArrayList<QueueDaifaItemBean>();
	SoftReference<List<QueueDaifaItemBean>> daifaiCache = new SoftReference<List<QueueDaifaItemBean>>(
			itemBeans);
	private TextView yijianStopIb;
	private TextView yijianStartIb;

	private ListView queueCaogaoLv;
	private List<QueueCaogaoPageBean> caogaoList;
	private QueueCaogaoPageAdapter caogaoAdapter;

	private ListView queueWeifaLv;
	private List<QueueWeifaItemBean> weifaList;
	private QueueWeifaAdapter weifaAdapter;

	private TextView yijianCongfaIb;
	private SysSendLogDao logDao = new SysSendLogDao(this);

	/**
	 * pageNumber is 1-based and pageSize is the number of Yifa rows fetched per page.
	 */
	private int pageNumber = 1, pageSize = 10;

	/**
	 * The same filter goes to getSendLogCount and getPageSendLog, so the count and the pages
	 * describe the same set of rows.
	 */
	private String yifa_statua = " AND statua=" + CommTool.Statua.YIFASONG.getStatua();

	// Handler：每秒刷新待发列表
	private final Handler handler = new Handler();
	/**
	 * Checked on every tick. Set to false by the stop dialog and the back key, and to true by the
	 * start button.
	 */
	private boolean run = true;
	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			if (run) {
				FreshTask fresh = new FreshTask();
				fresh.execute();

				// The Runnable re-posts itself, which makes a one-second loop. Each tick starts a
				// new FreshTask without waiting for the one before.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/************************************* Start UI ***************************/
	private void InitImageView() {
		tabDaifaTabIv = (TextView) findViewById(R.id.tabDaifaTabIv);
		tabYifaTabIv = (TextView) findViewById(R.id.tabYifaTabIv);
		tabCaogaoTabIv = (TextView) findViewById(R.id.tabCaogaoTabIv);
		tabWeifaTabIv = (TextView) findViewById(R.id.tabWeifaTabIv);

		// Each index matches the order in which InitViewPager adds the pages: 0 Daifa, 1 Yifa, 2
		// Caogao, 3 Weifa.
		tabDaifaTabIv.setOnClickListener(new QueueOnClickListener(0));
		tabYifaTabIv.setOnClickListener(new QueueOnClickListener(1));
		tabCaogaoTabIv.setOnClickListener(new QueueOnClickListener(2));
		tabWeifaTabIv.setOnClickListener(new QueueOnClickListener(3));

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		queuePager = (ViewPager) findViewById(R.id.queuePager);
		queueListView = new ArrayList<View>();

		mInflater = getLayoutInflater();
		// The order of these adds fixes the positions that get(0) to get(3) below and the tab
		// indices depend on.
		queueListView.add(mInflater.inflate(R.layout.queue_tab_daifa, null));
		queueListView.add(mInflater.inflate(R.layout.queue_tab_yifa, null));
		queueListView.add(mInflater.inflate(R.layout.queue_tab_caogao, null));
		queueListView.add(mInflater.inflate(R.layout.queue_tab_weifa, null));

		queuePager.setAdapter(new QueuePagerAdapter(queueListView));
		queuePager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so no onPageSelected call happens for
		// the starting page and the tabs keep the backgrounds from the layout.
		queuePager.setOnPageChangeListener(new QueuePageChangeListener());

		queueDaifaLv = (CornerListView) queueListView.get(0).findViewById(
				R.id.queueDaifaLv);
		daifaList = new ArrayList<QueueDaifaItemBean>();
		// This list starts empty; the adapter is replaced once QueueTask delivers the loaded Daifa
		// items.
		daifaiAdapter = new QueueDaifaItemAdapter(this, daifaList);
		queueDaifaLv.setAdapter(daifaiAdapter);

		yijianStopIb = (TextView) queueListView.get(0).findViewById(
				R.id.yijianStopIb);
		yijianStopIb.setOnClickListener(new YijianStopListener());
		yijianStartIb = (TextView) queueListView.get(0).findViewById(
				R.id.yijianStartIb);
		yijianStartIb.setOnClickListener(new YijianStartListener());

		queueCaogaoLv = (ListView) queueListView.get(2).findViewById(
				R.id.queueCaigaiLv);
		// The Caogao and Weifa lists are read here on the UI thread and only this once; later
		// selections of those pages just change tab backgrounds.
		caogaoList = logDao.getQueueCaogaoBeanList();
		caogaoAdapter = new QueueCaogaoPageAdapter(this, caogaoList);
		queueCaogaoLv.setAdapter(caogaoAdapter);

		queueWeifaLv = (ListView) queueListView.get(3).findViewById(
				R.id.queueWeifaLv);
		weifaList = logDao.getQueueWeifaBeanList();
		weifaAdapter = new QueueWeifaAdapter(this, weifaList);
		queueWeifaLv.setAdapter(weifaAdapter);

		yijianCongfaIb = (TextView) queueListView.get(3).findViewById(
				R.id.yijianCongfaIb);
		yijianCongfaIb.setOnClickListener(new YijianCongFaListener());

		// QueueTask loads the Daifa rows off the UI thread. The first refresh tick follows one
		// second later.
		QueueTask queueTask = new QueueTask();
		queueTask.execute();

		handler.postDelayed(task, 1000);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// Example: with datasize 23 and pageSize 10, clicks fetch page 2 (20 rows), then page 3
		// (23 rows). After that 23 < 23 is false and nothing more is fetched.
		int cou = yifaAdapter.getCount();
		if (cou < datasize) {
			pageNumber++;
			List<QueueYifaPageBean> pageList = logDao.getPageSendLog(
					pageNumber, pageSize, yifa_statua);
			for (QueueYifaPageBean bean : pageList) {
				yifaAdapter.andYifaItem(bean);
			}
		}
	}

	/**
	 * The parameter hides the field of the same name. Each case gives the chosen tab its "ax"
	 * drawable and the other three their "zc" drawable.
	 */
	private void checkSelectImageView(int currIndex) {

		switch (currIndex) {
		case 0:
			tabDaifaTabIv.setBackgroundResource(R.drawable.queue_df_ax);
			tabYifaTabIv.setBackgroundResource(R.drawable.queue_yf_zc);
			tabCaogaoTabIv.setBackgroundResource(R.drawable.queue_cg_zc);
			tabWeifaTabIv.setBackgroundResource(R.drawable.queue_wf_zc);
			break;
		case 1:
			tabDaifaTabIv.setBackgroundResource(R.drawable.queue_df_zc);
			tabYifaTabIv.setBackgroundResource(R.drawable.queue_yf_ax);
			tabCaogaoTabIv.setBackgroundResource(R.drawable.queue_cg_zc);
			tabWeifaTabIv.setBackgroundResource(R.drawable.queue_wf_zc);

			// 回到已发页：取下上次的“加载更多”，下面加上新的
			if (queueYifaLv != null) {
				// On the first visit queueYifaLv is still null, so there is no footer to take off
				// yet.
				queueYifaLv.removeFooterView(loadMoreView);
			}
			// add Yifa more view
			loadMoreView = mInflater.inflate(R.layout.queue_tab_yifa_more, null);
			yifaLoadMoreBtn = (Button) loadMoreView
					.findViewById(R.id.yifaLoadMoreBtn);
			queueYifaLv = (ListView) queueListView.get(1).findViewById(
					R.id.queueYifaLv);
			yifaSMSBtn = (Button) queueListView.get(1).findViewById(
					R.id.yifaSMSBtn);
			yifaSMSBtn.setOnClickListener(new YiFaSMSClickListener());
			// This case runs every time tab 1 is selected; the footer of the last visit was taken
			// off above, so the list holds one load-more footer.
			queueYifaLv.addFooterView(loadMoreView);

			datasize = logDao.getSendLogCount(yifa_statua);
			// 每次回到已发页都从第一页开始
			pageNumber = 1;
			yifaList = logDao.getPageSendLog(pageNumber, pageSize, yifa_statua);

			yifaLoadMoreBtn.setOnClickListener(new LoadMoreOnClickListener());
			yifaAdapter = new QueueYifaPageAdapter(this, yifaList);
			queueYifaLv.setAdapter(yifaAdapter);

			queueYifaLv.setOnScrollListener(new YifaMoreOnScrollListener());

			break;
		case 2:
			tabDaifaTabIv.setBackgroundResource(R.drawable.queue_df_zc);
			tabYifaTabIv.setBackgroundResource(R.drawable.queue_yf_zc);
			tabCaogaoTabIv.setBackgroundResource(R.drawable.queue_cg_ax);
			tabWeifaTabIv.setBackgroundResource(R.drawable.queue_wf_zc);
			break;
		case 3:
			tabDaifaTabIv.setBackgroundResource(R.drawable.queue_df_zc);
			tabYifaTabIv.setBackgroundResource(R.drawable.queue_yf_zc);
			tabCaogaoTabIv.setBackgroundResource(R.drawable.queue_cg_zc);
			tabWeifaTabIv.setBackgroundResource(R.drawable.queue_wf_ax);
			break;
		default:
			break;
		}
	}

	/**************************************** !End UI ***************************/

	/**************************************** Start Listener ***************************/

	/**
	 * Just care bout the Current Title
	 * 
	 */
	public class QueuePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			checkSelectImageView(currIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	/********************************** Click Action ******************************/

	/**
	 * 
	 * 一键催发
	 * 
	 */
	class YijianCongFaListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// update Statua -1 -> 1
			String sql = "update Sys_Sendlog set Statua=1,PlanTime='@ST' WHERE Statua=-1 and SendType<>5;";
			// The @ST placeholder in the SQL text is replaced with the value from DateTool before
			// the update runs.
			sql = sql.replaceAll("@ST", DateTool.getdatetimewithoutsecNow());
			logDao.updateSql(sql);
			// 发送服务未运行时启动
			ActivityManager axm = (ActivityManager) QueueActivity.this
					.getSystemService(ACTIVITY_SERVICE);
			// Only the first 30 running services returned by ActivityManager are examined for the
			// send-service name.
			boolean isSendService = SystemControl
					.getServiceClassName(axm.getRunningServices(30)).contains(
							"com.service.SENDSERVICE");
			if (!isSendService) {
				Intent serviceIntent = new Intent("com.service.SENDSERVICE");
				// Setting the package turns the action-only intent into one bound to this app;
				// since Android 5.0, startService rejects implicit intents.
				serviceIntent.setPackage(getPackageName());
				QueueActivity.this.startService(serviceIntent);
			}

			// update UI
			queuePager.setCurrentItem(0);
		}

	}

	/**
	 * 检查service服务并启动queueactivity页面待发fresh服务启动
	 * 
	 */
	class YijianStartListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ActivityManager axm = (ActivityManager) QueueActivity.this
					.getSystemService(ACTIVITY_SERVICE);
			boolean isSendService = SystemControl
					.getServiceClassName(axm.getRunningServices(30)).contains(
							"com.service.SENDSERVICE");
			if (!isSendService) {
				Intent serviceIntent = new Intent("com.service.SENDSERVICE");
				serviceIntent.setPackage(getPackageName());
				QueueActivity.this.startService(serviceIntent);
			}

			// run must be true before posting, or the Runnable would return at once without
			// rescheduling.
			run = true;
			// update flush task daifa
			handler.postDelayed(task, 1000);
			Toast.makeText(QueueActivity.this, "服务已重启", Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * 
	 * 停止所有服务
	 * 
	 */
	class YijianStopListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(QueueActivity.this)
					.setTitle("确认停止服务吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 取消任务待发刷新
									run = false;
									// removeCallbacks drops the pending tick, and run = false
									// stops a tick that is already running from posting again.
									handler.removeCallbacks(task);
									SystemControl
											.closeService(QueueActivity.this);
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}

	}

	/**
	 * 切换标签页
	 */
	public class QueueOnClickListener implements View.OnClickListener {

		/**
		 * Page position this tab label selects.
		 */
		private int index = 0;

		public QueueOnClickListener(int i) {
			index = i;

		}

		@Override
		public void onClick(View v) {
			queuePager.setCurrentItem(index);
		}

	}

	public class QueuePagerAdapter extends PagerAdapter {

		public List<View> queueLvs;

		public QueuePagerAdapter(List<View> queueLvs) {
			this.queueLvs = queueLvs;
		}

		@Override
		public int getCount() {
			return queueLvs.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(queueLvs.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(queueLvs.get(position), 0);
			return queueLvs.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough to
			// match a view to its page.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state of its own across save and restore.
			return null;
		}
	}

	/**************************************** !End Listener ***************************/

	/**************************************** Start Task ******************************/
	class QueueTask extends AsyncTask<String, Integer, List<QueueDaifaItemBean>> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<QueueDaifaItemBean> result) {
			if (result != null) {
				daifaiAdapter = new QueueDaifaItemAdapter(QueueActivity.this,
						result);
				// The soft reference is replaced by one holding the freshly loaded list, and
				// FreshTask works on that list. If the garbage collector clears it, FreshTask gets
				// null and the screen is left unchanged.
				if (daifaiCache != null) {
					daifaiCache = null;
				}
				daifaiCache = new SoftReference<List<QueueDaifaItemBean>>(result);
				daifaiAdapter.notifyDataSetChanged();
				queueDaifaLv.setAdapter(daifaiAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<QueueDaifaItemBean> doInBackground(String... param) {
			SysSendLogDao sysDao = new SysSendLogDao(QueueActivity.this);
			// Runs on a worker thread and also assigns the daifaList field.
			daifaList = sysDao.getQueueDaifaItemBean();
			return daifaList;
		}

	}

	/**************************************** !End Task ********************************/
	/********************************* Fresh Task **************************************/
	class FreshTask extends
			AsyncTask<String, Integer, List<QueueDaifaItemBean>> {

		@Override
		protected List<QueueDaifaItemBean> doInBackground(String... params) {
			// 返回键可能已清空缓存：没有列表时不刷新
			SoftReference<List<QueueDaifaItemBean>> cache = daifaiCache;
			// Reading the field once into a local means the null check and get() use the same
			// reference, even if onBackPressed sets the field to null in between.
			daifaList = cache == null ? null : cache.get();
			if (daifaList == null) {
				return null;
			}
			List<QueueDaifaItemBean> cacheList = new ArrayList<QueueDaifaItemBean>();

			for (QueueDaifaItemBean bean : daifaList) {

				// The progress id is read from WaitForProgreeCache on every pass. A matching item
				// gains one step, then the stored id is overwritten with "-22", so that step is
				// applied once for each id written there.
				String proId = WaitForProgreeCache.gainDaiFaProgreeId(
						QueueActivity.this, "wait_for_progree_id_cache");
				if (bean.getProgreeId().equals(proId)) {
					bean.setProgreeValue(bean.getProgreeValue() + 1);
					WaitForProgreeCache.setupDaiFaProgreeId(
							QueueActivity.this, "wait_for_progree_id_cache",
							"-22");
				}
				String delId = WaitForProgreeCache.gainDaiDelProgreeId(
						QueueActivity.this, "wait_for_progree_id_cache");
				if (bean.getProgreeId().equals(delId)) {
					// Setting value to max makes the check below drop this item.
					bean.setProgreeValue(bean.getProgreeMax());
				}
				// Example: max 3 and value 2, with a matching progress id, becomes value 3; 3 > 3
				// is false, so the item leaves the list.
				if (bean.getProgreeMax() > bean.getProgreeValue()) {
					cacheList.add(bean);
				}
			}

			// The filtered list becomes the cache for the next tick. The same bean objects are
			// kept, so progress values carry over from tick to tick.
			daifaiCache = new SoftReference<List<QueueDaifaItemBean>>(cacheList);
			return cacheList;
		}

		@Override
		protected void onPostExecute(List<QueueDaifaItemBean> waitInfoBeans) {
			if (waitInfoBeans != null) {
				// A new adapter over the filtered list is installed every second.
				daifaiAdapter = new QueueDaifaItemAdapter(QueueActivity.this,
						waitInfoBeans);
				daifaiAdapter.notifyDataSetChanged();
				queueDaifaLv.setAdapter(daifaiAdapter);
			}
		}
	}

	/********************************* !Fresh Task *************************************/
	/********************************* Load More ***************************************/

	/**
	 * yifa 点击加载更多
	 * 
	 */
	class LoadMoreOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The label shows the loading text during the two-second delay. The rows are then
			// fetched on the UI thread and the label goes back to the load-more text.
			yifaLoadMoreBtn.setText(R.string.loding);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadMoreData();
					yifaAdapter.notifyDataSetChanged();
					yifaLoadMoreBtn.setText(R.string.loadmore);
				}
			}, 2000);
		}
	}

	/**
	 * 滑动到最后显示加载更多
	 */
	class YifaMoreOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: 10 rows gives itemsLastIndex 9 and lastIndex 10, which is the footer's
			// position.
			int itemsLastIndex = yifaAdapter.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				// 如果是自动加载,可以在这里放置异步加载数据的代码
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 5 with 6 visible rows gives index 10.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			// Once every row is loaded, the list holds datasize rows plus the footer, and the
			// footer is removed. Example: datasize 23 gives total 24. With datasize 0 the footer
			// alone makes total 1 and is removed at once.
			if (totalItemCount == datasize + 1) {
				queueYifaLv.removeFooterView(loadMoreView);
			}

		}

	}

	/********************************* !Load More ***************************************/
	/********************************** Other Action ***********************************/
	class YiFaSMSClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			// Opens the system messaging app's conversation list by naming its component
			// explicitly.
			it.setClassName("com.android.mms",
					"com.android.mms.ui.ConversationList");
			it.setAction(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_DEFAULT);
			QueueActivity.this.startActivity(it);
		}

	}

	/********************************** !Other Action for *****************************/
	@Override
	protected void onDestroy() {
		// 页面销毁时取下每秒的刷新
		handler.removeCallbacks(task);
		// The pending tick is removed before the activity is torn down, so no later FreshTask is
		// started for it.
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		run = false;
		// Clearing and nulling the cache makes a FreshTask that is already running return null
		// instead of a list, and run = false stops further ticks.
		daifaiCache.clear();
		daifaiCache = null;
		finish();
		// After finishing, the app goes back to MainActivity with an explicit intent.
		Intent it = new Intent();
		it.setClass(QueueActivity.this, MainActivity.class);
		startActivity(it);
	}

}

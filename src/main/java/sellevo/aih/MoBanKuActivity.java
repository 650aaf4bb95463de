/*
 * Shows two swipeable pages of message folders: page 0 lists hot folders and page 1 shows an
 * expandable tree of parent and child folders. onCreate wires the two tab labels. InitViewPager
 * then inflates both pages, reads the personGroId, messageContent and sendType extras, installs
 * adapters over empty lists and starts HotTask and LoadTask. Each task builds its list in the
 * background and, on the main thread, replaces its adapter with one over the result, passing the
 * same three extras along. Swiping or tapping a tab changes the page, and onPageSelected restyles
 * the tab labels to match.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.adapter.InfoLibraryExpandableListAdapter;
import sellevo.aih.adapter.InfolibraryHolder;
import sellevo.aih.adapter.mobanku.MobankuHotAdapter;
import sellevo.aih.adapter.mobanku.MobankuHotBean;
import sellevo.aih.db.dao.MsgFolderDao;
import sellevo.aih.db.entity.MsgFolder;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;

public class MoBanKuActivity extends Activity {
	private ViewPager mobankuPager;
	private TextView tabHotTabTv, tabQbflTabTv;
	private int currIndex = 0;// 当前页卡编号
	private List<View> mobankuListView;// 页面列表
	private ExpandableListView infolibraryExpandableListView;
	private InfoLibraryExpandableListAdapter adapter;
	/**
	 * Assigned on LoadTask's background thread with the list that task returns.
	 */
	private List<InfolibraryHolder> data;
	private String personGroId;
    private String messageContent;
    private String sendType;
    
    /**
     * Replaced by HotTask once hot folders arrive; the first instance wraps the empty hotBeanList.
     */
    private MobankuHotAdapter hotAdapter;
    private List<MobankuHotBean> hotBeanList;
    private ListView mobankuhotLv;
    //文件夹数据库
    private MsgFolderDao folderDao=new MsgFolderDao(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.mobanku);
		// Tab listeners are wired before the pager exists; they only touch mobankuPager when
		// clicked, which is after InitViewPager has run.
		InitImageView();
		InitViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// The page order in mobankuListView fixes the indexes used everywhere: 0 is the hot list
		// and 1 the folder library.
		mobankuPager = (ViewPager) findViewById(R.id.mobankuPager);
		mobankuListView = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		mobankuListView.add(inflater.inflate(R.layout.mobanku_tab_hot,
				null));
		mobankuListView.add(inflater.inflate(
				R.layout.mobanku_tab_infolibrary, null));
		mobankuPager.setAdapter(new MobankuPagerAdapter(mobankuListView));
		mobankuPager.setCurrentItem(0);
		mobankuPager.setOnPageChangeListener(new MobankuPageChangeListener());

		Intent intent = getIntent();
		personGroId = intent.getStringExtra("personGroId");
		messageContent = intent.getStringExtra("messageContent");
		sendType = intent.getStringExtra("sendType");
		// Views are found inside the inflated page layouts, not the activity layout, so this must
		// follow the inflation above.
		mobankuhotLv=(ListView)mobankuListView.get(0).findViewById(R.id.mobankuhotLv);
		hotBeanList=new ArrayList<MobankuHotBean>();
		// Both adapters start on empty lists so the lists are attached before the tasks deliver
		// data.
		hotAdapter=new MobankuHotAdapter(this,hotBeanList, personGroId, messageContent, sendType);
		mobankuhotLv.setAdapter(hotAdapter);
		infolibraryExpandableListView = (ExpandableListView) mobankuListView
				.get(1).findViewById(R.id.moubankuLibExpandableListView);
		data = new ArrayList<InfolibraryHolder>();
		adapter = new InfoLibraryExpandableListAdapter(this, data, personGroId,
				messageContent, sendType);
		infolibraryExpandableListView.setAdapter(adapter);
		// Both tasks start last, after every view and field their onPostExecute methods touch has
		// been set.
		new HotTask().execute("");
		new LoadTask().execute("");
	}

	/**
	 * 初始化标题
	 */
	private void InitImageView() {
		tabHotTabTv = (TextView) findViewById(R.id.tabHotTabTv);
		tabQbflTabTv = (TextView) findViewById(R.id.tabQbflTabTv);
		tabHotTabTv.setOnClickListener(new MobankuOnClickListener(0));
		tabQbflTabTv.setOnClickListener(new MobankuOnClickListener(1));
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	public class MobankuPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Fires on swipes, and on setCurrentItem calls from the tab listeners whenever the page
		 * changes.
		 */
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			checkSelectImageView(currIndex);
		}
	}

	/**
	 * 当选择的页卡图片改变的时候调用
	 */
	private void checkSelectImageView(int currentIndex) {
		// Index 0 gives the hot tab mbk_rm_ax and the other tab mbk_qbfl_zc; index 1 switches them
		// to mbk_rm_zc and mbk_qbfl_ax; any other index leaves both unchanged.
		switch (currentIndex) {
		case 0:
			tabHotTabTv.setBackgroundResource(R.drawable.mbk_rm_ax);
			tabQbflTabTv.setBackgroundResource(R.drawable.mbk_qbfl_zc);
			break;
		case 1:
			tabHotTabTv.setBackgroundResource(R.drawable.mbk_rm_zc);
			tabQbflTabTv.setBackgroundResource(R.drawable.mbk_qbfl_ax);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the fixed list of page views; pages are never rebuilt, only added to and removed from
	 * the pager.
	 */
	public class MobankuPagerAdapter extends PagerAdapter {
		public List<View> pageViews;

		public MobankuPagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			// The view itself is the page key, which isViewFromObject then matches by identity.
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means this adapter saves no state for the pager to restore.
			return null;
		}
	}

	/**
	 * 点击标签切换页卡
	 */
	public class MobankuOnClickListener implements OnClickListener {
		private int index = 0;

		public MobankuOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Selecting a different page also triggers onPageSelected, which updates the tab
			// backgrounds.
			mobankuPager.setCurrentItem(index);
		}
	}

	/**
	 * Loads the folder tree for page 1 behind a cancelable progress dialog.
	 */
	class LoadTask extends AsyncTask<String, Integer, List<InfolibraryHolder>> {

		ProgressDialog loadDialog = new ProgressDialog(MoBanKuActivity.this);

		public LoadTask() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(List<InfolibraryHolder> result) {
			loadDialog.cancel();
			// A new adapter over the result replaces the one made in InitViewPager; setAdapter
			// makes the list read the new data.
			if (result != null) {
				adapter = new InfoLibraryExpandableListAdapter(MoBanKuActivity.this,
						result, personGroId, messageContent, sendType);
				adapter.notifyDataSetChanged();
				infolibraryExpandableListView.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			String message = getResources().getString(R.string.message_dia);
			loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadDialog.setTitle(R.string.tishi_dia);
			loadDialog.setMessage(message);
			loadDialog.setIndeterminate(false);
			loadDialog.setCancelable(true);
			loadDialog.show();
		}

		@Override
		protected List<InfolibraryHolder> doInBackground(String... params) {
			data = initData();
			return data;
		}

		private List<InfolibraryHolder> initData() {
			List<InfolibraryHolder> infoeData = new ArrayList<InfolibraryHolder>();
			// Reads the local folders with their child lists; the server is asked only when one
			// folder or none is stored.
			List<MsgFolder> parentList = folderDao.getMsgFolderList(null, null);
			if (parentList.size() > 1) {
				for (MsgFolder parent : parentList) {
					InfolibraryHolder parentInfo = new InfolibraryHolder();
					// A local parent's count is its number of child folders, while every local
					// child gets "0".
					parentInfo.setCount(String.valueOf(parent.getChildList()
							.size()));
					parentInfo.setTitle(parent.getFolderName());
					parentInfo.setIdValue(parent.getId());
					List<InfolibraryHolder> childData = new ArrayList<InfolibraryHolder>();
					for (MsgFolder child : parent.getChildList()) {
						InfolibraryHolder childInfo = new InfolibraryHolder();
						childInfo.setCount("0");
						childInfo.setTitle(child.getFolderName());
						childInfo.setIdValue(child.getId());
						childData.add(childInfo);
					}
					parentInfo.setItems(childData);
					infoeData.add(parentInfo);
				}
			} else {
				String url = "https://www.app-server.example//Services/MsgAgent.aspx";
				Map<String, String> param = CommTool.getParam();
				// Requests folder type 0 from GetMsgFolder; the response lists parents under the
				// lowercase key value, each with its own Children array.
				param.put("methodName", "GetMsgFolder");
				param.put("type", "0");
				param.put("filter", null);
				JSONObject jsonObject = JsonTool.doPost(url, param);
				try {
					// A null response fails here with an exception, which the catch prints;
					// folders mapped before a failure are still returned.
					JSONArray array = jsonObject.getJSONArray("value");
					for (int i = 0; i < array.length(); i++) {
						InfolibraryHolder infoHolder = new InfolibraryHolder();
						JSONObject parent = array.getJSONObject(i);
						infoHolder.setCount(parent.getString("Count"));
						infoHolder.setTitle(parent.getString("FolderName"));
						infoHolder.setIdValue(parent.getString("ID"));
						JSONArray children = parent.getJSONArray("Children");
						List<InfolibraryHolder> childData = new ArrayList<InfolibraryHolder>();
						for (int j = 0; j < children.length(); j++) {
							InfolibraryHolder childHolder = new InfolibraryHolder();
							JSONObject child = children.getJSONObject(j);
							childHolder.setCount(child.getString("Count"));
							childHolder.setTitle(child.getString("FolderName"));
							childHolder.setIdValue(child.getString("ID"));
							childData.add(childHolder);
						}
						infoHolder.setItems(childData);
						infoeData.add(infoHolder);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return infoeData;
		}
	}
	/**
	 * 热门模板
	 */
	class HotTask extends AsyncTask<String, Integer, List<MobankuHotBean>> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<MobankuHotBean> result) {
			// Replaces the initial adapter over the empty hotBeanList with one over the result.
			if (result != null) {
				hotAdapter = new MobankuHotAdapter(MoBanKuActivity.this,
						result, personGroId, messageContent, sendType);
				hotAdapter.notifyDataSetChanged();
				mobankuhotLv.setAdapter(hotAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<MobankuHotBean> doInBackground(String... param) {
			return initHotData();
		}
	}
	/**
	 * 热门模板数据加载
	 */
	private List<MobankuHotBean> initHotData() {
			List<MobankuHotBean> infoeData = new ArrayList<MobankuHotBean>();
			 String url = "https://www.app-server.example//Services/MsgAgent.aspx";
			Map<String, String> param = CommTool.getParam();
			param.put("methodName", "GetHotFolder");
			JSONObject jsonObject = JsonTool.doPost(url, param);
			 try {
				// A null response or a missing key throws inside this try, so the list built so
				// far is returned after the trace is printed.
				JSONArray array = jsonObject.getJSONArray("value");
				for (int i = 0; i < array.length(); i++) {
					MobankuHotBean	infoHolder=new MobankuHotBean();
					JSONObject parent = array.getJSONObject(i);
					infoHolder.setMbkHotCountTv(parent.getString("Count"));
					infoHolder.setMbkHotTitleTv(parent.getString("FolderName"));
					infoHolder.setMbkHotzsIv(parent.getString("ID"));
					infoeData.add(infoHolder);
				}
			} catch (Exception e) {
				 e.printStackTrace();
			} 
		return infoeData;
	}
}

/*
 * Shows the messages of one folder, chosen by the groupId extra, in a ListView with a load-more
 * footer button. onCreate reads the intent extras, attaches the footer and starts MessagePageTask.
 * That task's background step calls initData, which reads a local database page first and asks the
 * server otherwise, and its UI step installs a new MessagePageAdapter. Tapping the footer button
 * waits 2000 ms and then calls loadMoreData, which appends rows straight into that adapter. The
 * server's Count is kept in datasize, and the scroll listener drops the footer once the list holds
 * datasize rows plus the footer.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.adapter.faxin.MessagePageAdapter;
import sellevo.aih.adapter.faxin.MessagePageBean;
import sellevo.aih.db.dao.MsgListDao;
import sellevo.aih.db.entity.MsgList;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;

public class MessagePageActivity extends Activity implements OnScrollListener {

	private ListView messageListView;
	private MessagePageAdapter adapter;
	private View loadMoreView;
	private Button messageLoadMoreBtn;
	/**
	 * Set from the background thread by MessagePageTask.doInBackground to the same list the
	 * adapter later receives.
	 */
	private List<MessagePageBean> data;
	private String groupId;
	private String personGroId;
	private String messageContent;
	private String groupTitle;
	private String sendType;
	/**
	 * Position of the last visible list item, footer included, recomputed on every scroll
	 * callback.
	 */
	private int visibleLastIndex = 0;
	private int visiblItemCount;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it also
	 * run on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Total message count from the server's Count field; only initData's server branch assigns it,
	 * and it stays 0 until then.
	 */
	private int datasize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_page);
		ExitApplication.getInstance().addActivity(this);
		// The footer must be inflated before its button is looked up, and before addFooterView
		// places it after all adapter rows.
		loadMoreView = getLayoutInflater().inflate(R.layout.message_page_more,
				null);
		messageLoadMoreBtn = (Button) loadMoreView
				.findViewById(R.id.messageLoadMoreBtn);
		messageListView = (ListView) findViewById(R.id.messageListView);
		messageListView.addFooterView(loadMoreView);
		Intent intent = getIntent();
		personGroId = intent.getStringExtra("personGroId");
		groupId = intent.getStringExtra("groupId");
		groupTitle = intent.getStringExtra("groupTitle");
		messageContent = intent.getStringExtra("messageContent");
		sendType = intent.getStringExtra("sendType");
		// The listener keeps its own copy of groupId, taken here after the extras are read.
		messageLoadMoreBtn.setOnClickListener(new LoadMoreOnClickListener(
				groupId));
		messageListView
				.setOnScrollListener(new ListMoreOnScrollListener());
		new MessagePageTask().execute("");
	}

	/**
	 * Any exception while waiting for the task result yields an empty list instead of propagating.
	 */
	private List<MessagePageBean> getData() {
		MessagePageTask tas = new MessagePageTask();
		List<MessagePageBean> list;
		try {
			list = tas.get();
		} catch (Exception e) {
			list = new ArrayList<MessagePageBean>();
		}
		return list;
	}

	/**
	 * Loads the first page off the main thread and swaps in a fresh adapter; its progress dialog
	 * uses the activity as context and is created when the task is constructed.
	 */
	class MessagePageTask extends AsyncTask<String, Integer, List<MessagePageBean>> {

		ProgressDialog loadDialog = new ProgressDialog(MessagePageActivity.this);

		public MessagePageTask() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
		@Override
		protected void onPostExecute(List<MessagePageBean> result) {
			// The dialog is closed first, then the whole adapter is replaced, so rows held by an
			// earlier adapter are dropped.
			loadDialog.cancel();
			adapter = new MessagePageAdapter(MessagePageActivity.this,
					result, personGroId, groupId, groupTitle, messageContent,
					sendType);
			messageListView.setAdapter(adapter);
		}

		@Override
		protected void onPreExecute() {
			String message = getResources().getString(R.string.message_dia);
			loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadDialog.setTitle(R.string.tishi_dia);
			loadDialog.setMessage(message);
			loadDialog.setIndeterminate(false);
			// Cancelable, so the user can dismiss the spinner; dismissing it does not stop the
			// task.
			loadDialog.setCancelable(true);
			loadDialog.show();
		}

		@Override
		protected List<MessagePageBean> doInBackground(String... param) {
			data = initData(groupId);
			return data;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the adapter row count, which is the footer's position: with 10 rows it
		// is 10.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visiblItemCount = visibleItemCount;
		// For example, first visible item 3 with 8 items visible gives a last visible index of 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, so with datasize 15 this fires at 16 items, once
		// every message is listed.
		if (totalItemCount == (datasize + 1)) {
			messageListView.removeFooterView(loadMoreView);
			Toast.makeText(this, R.string.over, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the first page of at most 10 local rows whose SSFL column matches groupId; the server
	 * is asked only when that query returns one row or none.
	 */
	private List<MessagePageBean> initData(String groupId) {
		List<MessagePageBean> messageData = new ArrayList<MessagePageBean>();
		MsgListDao msgDao = new MsgListDao(this);
		List<MsgList> msgData = msgDao.getPageMsgList(1, 10, "SSFL=?",
				new String[] { groupId });
		if (msgData.size() > 1) {
			for (MsgList msg : msgData) {
				MessagePageBean messagePageHolder = new MessagePageBean();
				messagePageHolder.setSource(msg.getSource());
				messagePageHolder.setContent(msg.getMsgContent());
				messagePageHolder.setId(msg.getId());
				messageData.add(messagePageHolder);
			}
		} else {
			try {
				String url = "https://www.app-server.example//Services/MsgAgent.aspx";
				// The shared parameter map from CommTool.getParam is extended in place with a
				// request for 10 rows from offset 0, sorted by ID.
				Map<String, String> param = CommTool.getParam();
				param.put("methodName", "GetMsgListByFolderID");
				param.put("folderID", groupId);
				param.put("start", "0");
				param.put("limit", "10");
				param.put("sort", "ID");
				JSONObject jsonObject = JsonTool.doPost(url, param);
				if (jsonObject != null) {
					// Count is the folder's total on the server; loadMoreData and the scroll
					// listeners compare against it to decide when everything is shown.
					String count_object = jsonObject.getString("Count");
					datasize = Integer.parseInt(count_object);
					JSONArray array = jsonObject.getJSONArray("Value");
					MessagePageBean messagePageHolder;
					for (int i = 0; i < array.length(); i++) {
						messagePageHolder = new MessagePageBean();
						JSONObject obj = array.getJSONObject(i);
						messagePageHolder.setSource(obj.getString("Source"));
						messagePageHolder
								.setContent(obj.getString("Msg_Content"));
						messagePageHolder.setId(obj.getString("ID"));
						messageData.add(messagePageHolder);
					}
				}
			} catch (Exception e) {
				// Parse or network failures are printed, and the rows mapped before the failure
				// are still returned.
				e.printStackTrace();
			}
		}
		return messageData;
	}

	/**
	 * Footer button handler bound to one folder id.
	 */
	class LoadMoreOnClickListener implements OnClickListener {

		String id;

		LoadMoreOnClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View view) {
			// The label changes at once, but the load waits 2000 ms on the main-thread handler, so
			// loadMoreData and the adapter updates run on the main thread.
			messageLoadMoreBtn.setText(R.string.loding);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					boolean result = loadMoreData(id);
					// false means nothing more could be added, so the button is hidden and stays
					// hidden.
					if (!result) {
						Toast.makeText(MessagePageActivity.this,
								R.string.load_no, Toast.LENGTH_LONG).show();
						messageLoadMoreBtn.setVisibility(View.GONE);
					} else {
						messageLoadMoreBtn.setText(R.string.loadmore);
					}
					// Needed in both branches because loadMoreData adds rows through the adapter
					// directly.
					adapter.notifyDataSetChanged();
				}
			}, 2000);
		}
	}

	/**
	 * Returns true when rows were appended. The local query asks for page 1 sized count + 9, so
	 * with 10 rows shown it asks for 19 and appends the 9 after the 10 shown.
	 */
	private boolean loadMoreData(String groupId) {
		boolean flag = false;
		int count = adapter.getCount();
		MsgListDao msgDao = new MsgListDao(this);
		List<MsgList> msgData = msgDao.getPageMsgList(1, count + 9, "SSFL=?",
				new String[] { groupId });
		if (msgData.size() > 1) {
			// 前 count 条已在列表里，只追加其后的
			for (MsgList msg : msgData.subList(Math.min(count, msgData.size()), msgData.size())) {
				MessagePageBean messagePageHolder = new MessagePageBean();
				messagePageHolder.setSource(msg.getSource());
				messagePageHolder.setContent(msg.getMsgContent());
				messagePageHolder.setId(msg.getId());
				adapter.andMessaeItem(messagePageHolder);
			}
			// For example, with 10 rows shown, a query returning 14 rows gives true and one
			// returning exactly 10 gives false.
			flag = msgData.size() > count;
		} else {
			// The server is asked while fewer rows are shown than datasize. With 10 rows shown and
			// Count 15 the other 5 are fetched; once all 15 are shown false is returned.
			if (count < datasize) {
				try {
					String url = "https://www.app-server.example//Services/MsgAgent.aspx";
					Map<String, String> param = CommTool.getParam();
					param.put("methodName", "GetMsgListByFolderID");
					param.put("folderID", groupId);
					// start is the number of rows already shown, so the request continues after
					// them.
					param.put("start", String.valueOf(count));
					param.put("limit", String.valueOf(count + 9));
					param.put("sort", "ID");
					JSONObject jsonObject = JsonTool.doPost(url, param);
					JSONArray array = jsonObject.getJSONArray("Value");
					for (int i = 0; i < array.length(); i++) {
						MessagePageBean messagePageHolder = new MessagePageBean();
						messagePageHolder.setSource(array.getJSONObject(i)
								.getString("Source"));
						messagePageHolder.setContent(array.getJSONObject(i)
								.getString("Msg_Content"));
						// Rows appended from the server carry only Source and content.
						adapter.andMessaeItem(messagePageHolder);
					}
					// Set after the loop, so a parsed response with an empty Value array still
					// counts as success; any exception leaves it false.
					flag = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * Installed on messageListView in onCreate; it writes the activity's visiblItemCount and
	 * visibleLastIndex fields.
	 */
	class ListMoreOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			int itemsLastIndex = adapter.getCount() - 1;
			int lastIndex = itemsLastIndex + 1;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visiblItemCount = visibleItemCount;
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			// Removes the footer once every server row plus the footer is listed, without showing
			// a toast.
			if(totalItemCount == (datasize+1)){
				messageListView.removeFooterView(loadMoreView);
			}
		}
	}

}

/*
 * Shows message folders as a two-level expandable list and passes personGroId, messageContent and
 * sendType from the launching intent to the adapter. onCreate attaches an adapter over an empty
 * list and starts LoadTask. The task shows a spinner, builds folder holders on a background thread
 * and swaps in a new adapter when the result is non-null. Folders come from MsgFolderDao when it
 * returns more than one, otherwise from the message service's GetMsgFolder call. A failed or
 * partial reply gives null, which leaves the empty list on screen.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.adapter.InfoLibraryExpandableListAdapter;
import sellevo.aih.adapter.InfolibraryHolder;
import sellevo.aih.db.dao.MsgFolderDao;
import sellevo.aih.db.entity.MsgFolder;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;

public class InfolibraryActivity extends Activity {
	private ExpandableListView infolibraryExpandableListView;
	private InfoLibraryExpandableListAdapter adapter;
	private List<InfolibraryHolder> data;
	private String personGroId;
	private String messageContent;
	private String sendType;
	/**
	 * The DAO is created with this activity at field initialisation, before onCreate runs.
	 */
	private MsgFolderDao folderDao = new MsgFolderDao(this);
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_library);
		//将此Activity添加到退出管理器中
		ExitApplication.getInstance().addActivity(this);
		infolibraryExpandableListView=(ExpandableListView) findViewById(R.id.infolibraryExpandableListView);
		data=new ArrayList<InfolibraryHolder>();
		Intent intent = getIntent();
		personGroId = intent.getStringExtra("personGroId");
		messageContent= intent.getStringExtra("messageContent");
		sendType= intent.getStringExtra("sendType");
		// Until LoadTask finishes, the list shows this empty adapter.
		adapter = new InfoLibraryExpandableListAdapter(InfolibraryActivity.this, data, personGroId,messageContent,sendType);
		infolibraryExpandableListView.setAdapter(adapter);
		LoadTask mTask=new LoadTask();
		mTask.execute("");
		
	}
	
	class LoadTask extends AsyncTask<String, Integer, List<InfolibraryHolder>>{
		/**
		 * The dialog is built when the task is constructed in onCreate, which is on the UI thread.
		 */
		ProgressDialog loadDialog=new ProgressDialog(InfolibraryActivity.this);
		public LoadTask(){}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(List<InfolibraryHolder> result) {
			// With a null result there is no success toast and the empty adapter stays, but the
			// spinner is still dismissed.
			if(result!=null){
				Toast.makeText(InfolibraryActivity.this, R.string.success_mess_toast,Toast.LENGTH_SHORT).show();
				adapter=new InfoLibraryExpandableListAdapter(InfolibraryActivity.this, result, personGroId,messageContent,sendType);
				infolibraryExpandableListView.setAdapter(adapter);
			}
			loadDialog.cancel();
		}
		@Override
		protected void onPreExecute() {
			String message=InfolibraryActivity.this.getResources().getString(R.string.message_dia);
			loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadDialog.setTitle(R.string.tishi_dia);
			loadDialog.setMessage(message);
			loadDialog.setIndeterminate(false);
			// Cancelling the spinner only closes the dialog; the task keeps running and
			// onPostExecute still replaces the adapter.
			loadDialog.setCancelable(true);
			loadDialog.show();
		}
		@Override
		protected List<InfolibraryHolder> doInBackground(String... arg0) {
			// Reassigning data does not change the list the first adapter holds; the new list
			// reaches the screen only through onPostExecute.
			data = initData();
			return data ;
		}


		/**
		 * 初始化listview数据
		 */
		private List<InfolibraryHolder> initData() {
			List<InfolibraryHolder> infoeData = new ArrayList<InfolibraryHolder>();
			List<MsgFolder> parentList = folderDao.getMsgFolderList(null, null);
			// The local list must hold more than one folder. For example, with 0 or 1 local
			// folders the code falls back to the network request.
			if(parentList.size()>1){
				for(MsgFolder parent:parentList){
					InfolibraryHolder parentInfo = new InfolibraryHolder();
					// For local folders a parent's count is its number of children and each
					// child's count is "0"; the network branch takes both counts from the server.
					parentInfo.setCount(String.valueOf(parent.getChildList().size()));
					parentInfo.setTitle(parent.getFolderName());
					parentInfo.setIdValue(parent.getId());
					List<InfolibraryHolder> childData = new ArrayList<InfolibraryHolder>();
					for(MsgFolder child:parent.getChildList()){
						InfolibraryHolder childInfo = new InfolibraryHolder();
						childInfo.setCount("0");
						childInfo.setTitle(child.getFolderName());
						childInfo.setIdValue(child.getId());
						childData.add(childInfo);
					}
					parentInfo.setItems(childData);
					infoeData.add(parentInfo);
				}
			}
			else{
				String urlString = "http://www.service.example//Services/MsgAgent.aspx"; 
				Map<String, String> param = CommTool.getParam();
				param.put("methodName", "GetMsgFolder");
				param.put("type", null);
				param.put("filter", null);
				JSONObject jsonObject = JsonTool.doPost(urlString, param);
				try { 
					JSONArray array = jsonObject.getJSONArray("value");
					for (int index = 0; index < array.length(); index++) {
						InfolibraryHolder infoHolder=new InfolibraryHolder();
						JSONObject par=array.getJSONObject(index);
						infoHolder.setCount(par.getString("Count"));
						infoHolder.setTitle(par.getString("FolderName"));
						infoHolder.setIdValue(par.getString("ID"));
						
						// A missing Count, FolderName, ID or Children key throws, and the catch
						// then returns null for the whole load, discarding folders already parsed.
						JSONArray children=par.getJSONArray("Children");
						List<InfolibraryHolder> childData=new ArrayList<InfolibraryHolder>();
						for(int inde = 0; inde < children.length(); inde++){
							InfolibraryHolder childHolder=new InfolibraryHolder();
							JSONObject child=children.getJSONObject(inde);
							childHolder.setCount(child.getString("Count"));
							childHolder.setTitle(child.getString("FolderName"));
							childHolder.setIdValue(child.getString("ID"));
							childData.add(childHolder);
						}
						infoHolder.setItems(childData);
						infoeData.add(infoHolder);
					}
				} catch (Exception e) {
					// 没有回复或回复不全：不显示成功
					e.printStackTrace();
					return null;
				}
			}
			return infoeData;
		}
	}

}

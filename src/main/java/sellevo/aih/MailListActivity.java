/*
 * Lists the phone's contacts with a letter sidebar and lets the user pick recipients from all
 * contacts, from a group, all at once or none. On confirm, it saves the picks as unsent send-log
 * rows under one group id, then opens FaXinActivity and starts the send service. Contacts come
 * from ContactMachineTool and are shown by MachineRetriAdapter, which shares the retriMap
 * selection map. On confirm the adapter's map is copied in and MachineInsertThread writes it in
 * batches through SysSendLogDao, reporting to machineHandler on the main thread. The back key
 * instead returns result code 5 with the group id, message and send type.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import sellevo.aih.adapter.maillist.ContactMachineBean;
import sellevo.aih.adapter.maillist.ContactMachineTool;
import sellevo.aih.adapter.maillist.MachineLetterLv;
import sellevo.aih.adapter.maillist.MachineRetriAdapter;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.aih.tool.CommTool;
import sellevo.dialog.GroupContactDialog;
import sellevo.jiekou.GroupContactInterface;

public class MailListActivity extends Activity {
	private ListView retriListLv;
	private MachineRetriAdapter retriAdapter;
	/**
	 * Contacts currently shown; replaced whenever a group or the full list is reloaded.
	 */
	private List<ContactMachineBean> retriList;
	// 大写字母列表
	private MachineLetterLv letterListView;
	private TextView retriOverlay;
	private OverlayThread retriOverlayThread;
	private Handler searchhandler;

	private TextView confirmPersonBtn;
	private TextView selectContactBtn;
	private TextView selectGroupBtn;
	private TextView selectXiaoIb;
	private TextView selectAllIb;

	/**
	 * Starts as a fresh random id and is replaced in onCreate by the incoming "personGroId" extra
	 * unless that extra is "-2".
	 */
	private String personGroId = UUID.randomUUID().toString();
	private String sendType = "";
	private String messageContent = "";

	private ProgressDialog progressDialog;

	/**
	 * Selected contacts keyed by contact id followed by phone number; passed to each new adapter,
	 * and read by the save thread while the progress dialog blocks changes.
	 */
	Map<String, ContactMachineBean> retriMap = new HashMap<String, ContactMachineBean>();

	/**
	 * Written by the save thread and sent as msg.what after each batch, so machineHandler compares
	 * it with the selection size to spot the last batch.
	 */
	private int index = 0;

	private Handler machineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.what carries the value of index after a batch is saved, or -2 on failure. Only
			// the batch ending at the last selected contact (index == size - 1) opens
			// FaXinActivity, starts the send service and closes this screen. The incoming intent
			// is reused, so its other extras are passed on. A failure closes the progress and
			// lets 确定 run again.
			if (msg.what != -2 && msg.what == (retriMap.size() - 1)) {
				Intent intent = getIntent();
				intent.putExtra("personGroId", personGroId);
				intent.putExtra("messageContent", messageContent);
				intent.putExtra("sendType", sendType);
				intent.setClass(MailListActivity.this, FaXinActivity.class);
				startActivity(intent);
				Intent serviceIntent = new Intent("com.service.SENDSERVICE");
				serviceIntent.setPackage(getPackageName());
				startService(serviceIntent);
				finish();
				progressDialog.cancel();
			}
			if (msg.what == -2) {
				// 保存失败：关闭进度框，可以再按确定
				progressDialog.cancel();
				confirmPersonBtn.setEnabled(true);
				Toast.makeText(MailListActivity.this, "保存收件人失败", Toast.LENGTH_LONG).show();
			}
			// Progress jumps by batch: with 51 contacts the messages are 0 and then 50, so the bar
			// goes from 0 straight to 50 of 51.
			progressDialog.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_list_machine_retri);
		confirmPersonBtn = (TextView) this.findViewById(R.id.confirmPersonBtn);
		selectContactBtn = (TextView) this.findViewById(R.id.selectContactBtn);
		selectContactBtn.setOnClickListener(new SelectAllClickListenr());
		selectGroupBtn = (TextView) this.findViewById(R.id.selectGroupBtn);
		selectGroupBtn.setOnClickListener(new GroupClickListener());
		selectXiaoIb = (TextView) this.findViewById(R.id.select_xiao_ib);
		selectAllIb = (TextView) this.findViewById(R.id.select_all_ib);
		selectXiaoIb.setOnClickListener(new CheckALLClickListener(
				false));
		selectAllIb.setOnClickListener(new CheckALLClickListener(true));
		confirmPersonBtn.setOnClickListener(new SelectPersonClickListener(
				this));
		retriListLv = (ListView) findViewById(R.id.machineRetriLv);
		letterListView = (MachineLetterLv) findViewById(R.id.machineRetriLetter);
		// 给letterListView设置监听事件
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		ContactMachineTool machineTool = new ContactMachineTool(this);
		retriList = machineTool.getLocalPhoneContact();

		Intent intent = getIntent();
		String personExitGroId = intent.getStringExtra("personGroId");
		// Throws if the extra is absent, so callers must always pass "personGroId"; "-2" keeps the
		// random id.
		if (!personExitGroId.equals("-2")) {
			personGroId = personExitGroId;
		}
		retriAdapter = new MachineRetriAdapter(this, retriList, retriMap,
				personGroId);
		// Selections made before the app left this screen can survive because the adapter gets the
		// same personGroId.
		retriListLv.setAdapter(retriAdapter);

		/**
		 * 获取选择的消息内容
		 */
		messageContent = intent.getStringExtra("messageContent");

		/**
		 * 获取消息类型
		 */
		sendType = intent.getStringExtra("sendType");

		searchhandler = new Handler();
		retriOverlayThread = new OverlayThread();
		// Must run after setContentView so the overlay window can be added; onDestroy removes it
		// again.
		initOverlay();
	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		retriOverlay = (TextView) inflater.inflate(
				R.layout.machine_retri_overlay, null);
		retriOverlay.setVisibility(View.INVISIBLE);
		// The overlay neither takes focus nor touches, so taps still reach the list underneath.
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, flags,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(retriOverlay, layoutParams);
	}

	@Override
	protected void onDestroy() {
		// 移除加到窗口上的字母提示框
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(retriOverlay);
		super.onDestroy();
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			retriOverlay.setVisibility(View.GONE);
		}

	}

	// 设置字母按键滑动时的监听
	private class LetterListViewListener implements
			MachineLetterLv.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// alphaIndexer maps a letter to the first list position with that letter; letters
			// without contacts are ignored.
			if (retriAdapter.alphaIndexer.get(s) != null) {
				int position = retriAdapter.alphaIndexer.get(s);
				retriListLv.setSelection(position);
				retriOverlay.setText(retriAdapter.sections[position]);
				retriOverlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the 1.5 second timer on every letter
				// change, so the overlay stays up while the finger moves.
				searchhandler.removeCallbacks(retriOverlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				searchhandler.postDelayed(retriOverlayThread, 1500);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "导出").setIcon(
				R.drawable.excit);
		menu.add(Menu.NONE, 1, 1, "导入").setIcon(
				R.drawable.excit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);
		switch (menuItem.getItemId()) {
		case 0: {

			Intent intent = new Intent();
			intent.setClass(MailListActivity.this,
					ContactExportActivity.class);
			startActivity(intent);
			break;
		}
		case 1: {
			Intent intent = new Intent();
			intent.setClass(MailListActivity.this,
					ContactImportActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
		boolean flag = false;
		// Only the first press of back is handled, returning code 5 with the group id, message and
		// send type; other keys return false and are not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			Intent intent = new Intent();
			intent.putExtra("personGroId", personGroId);
			intent.putExtra("messageContent", messageContent);
			intent.putExtra("sendType", sendType);
			setResult(5, intent);
			finish();
			flag = true;
		}
		return flag;
	}

	class MachineInsertThread extends Thread {

		@Override
		public void run() {
			// 每次保存都从第一位数起
			index = 0;
			List<ContactMachineBean> valuesList = new ArrayList<ContactMachineBean>();
			for (ContactMachineBean con : retriMap.values()) {
				// A bean whose email, note and nickname are all "-2" is re-read with
				// getEmailByContactId before saving.
				if (con.getEmail().equals("-2")
						&& con.getNote().equals("-2")
						&& con.getNickName().equals("-2")) {
					ContactMachineTool tool = new ContactMachineTool(
							MailListActivity.this);
					con = tool.getEmailByContactId(con);
					valuesList.add(con);
				} else {
					valuesList.add(con);
				}

				// Batches close at indexes 0, 50, 100 and so on: index 0 saves one contact alone,
				// then each batch holds the next fifty.
				if (index % 50 == 0) {
					savePerson(valuesList);
					valuesList.removeAll(valuesList);
				}
				// Saves the remainder when the last index is not a multiple of 50. With 3
				// contacts, index 0 saves one, then index 2 saves two and sends 2, which equals
				// size minus 1. With 51, index 50 closes the last batch through the branch above
				// instead.
				if (index % 50 > 0 && index == retriMap.values().size() - 1) {
					savePerson(valuesList);
					index = 0;
					valuesList.removeAll(valuesList);
					valuesList = null;
				}
				index++;
			}
		}

		/**
		 * 插入数据
		 */
		private void savePerson(List<ContactMachineBean> conlist) {
			try {
				List<ContentValues> valuesList = new ArrayList<ContentValues>();
				for (ContactMachineBean con : conlist) {
					ContentValues sendLog = new ContentValues();
					sendLog.put(SysSendLog.SysSendLogDbType.ID.toString(), UUID
							.randomUUID().toString());
					sendLog.put(SysSendLog.SysSendLogDbType.GroupID.toString(), personGroId);
					// Each value goes through JSONObject.quote, so quotes and backslashes in names
					// cannot break the JSON string.
					String content = "{\"name\":" + JSONObject.quote(con.getName()) + ",\"nickname\":"
							+ JSONObject.quote(con.getNickName()) + ",\"note\":"
							+ JSONObject.quote(con.getNote()) + "}";
					
					// Every "@SYH" in the quoted result becomes a double quote.
					content = content.replaceAll("@SYH", "\"");
					sendLog.put(SysSendLog.SysSendLogDbType.Rec_Name.toString(), content);

					// Rec_Num holds the phone number, plus ";" and the email when the email is not
					// "-2"; phone P and email E give "P;E".
					String number_email = con.getPhoneNumber();
					if (!con.getEmail().equals("-2")) {
						number_email += (";" + con.getEmail());
					}
					sendLog.put(SysSendLog.SysSendLogDbType.Rec_Num.toString(),
							number_email);

					sendLog.put(SysSendLog.SysSendLogDbType.Rec_ID.toString(), con.getId());
					sendLog.put(SysSendLog.SysSendLogDbType.SendType.toString(), "5");
					// New rows start as WEIFASONG, which the send service started afterwards
					// reads.
					sendLog.put(SysSendLog.SysSendLogDbType.Statua.toString(),
							CommTool.Statua.WEIFASONG.getStatua());
					valuesList.add(sendLog);
				}
				SysSendLogDao logDao = new SysSendLogDao(
						getApplicationContext());
				// A dao result of -2 means retry after 500 ms; any other result ends the loop, so
				// a persistent -2 keeps this thread waiting.
				while (true) {
					long code = logDao.insertSysSendLog(valuesList);
					if (code == -2) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					} else {
						break;
					}
				}
				machineHandler.sendEmptyMessage(index);
			} catch (Exception e) {
				// Any exception, including from getEmailByContactId, goes to the handler as -2,
				// which closes the dialog and enables the confirm button again.
				machineHandler.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * 调批量转发的线程
	 */
	class SelectPersonClickListener implements View.OnClickListener {
		Context context;

		SelectPersonClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Fast repeat taps are ignored so only one save thread starts.
			if (CommTool.isFastDoubleClick()) {

			} else {

				Map<String, ContactMachineBean> conlist = retriAdapter
						.getRetriMap();

				if (conlist.size() < 1) {

					Toast.makeText(context, "请选择联系人", Toast.LENGTH_LONG)
							.show();

				} else {
					// The button stays disabled until the handler reports a failure or the screen
					// finishes.
					confirmPersonBtn.setEnabled(false);
					Intent serviceIntent = new Intent("com.service.SENDSERVICE");
					serviceIntent.setPackage(getPackageName());
					// The send service is stopped before its rows are replaced; the handler starts
					// it again after the last batch.
					stopService(serviceIntent);
					SysSendLogDao logDao = new SysSendLogDao(
							getApplicationContext());
					// Rows already saved for this group are deleted first, so confirming again
					// does not add duplicates.
					logDao.deleteSysSendLogByGroId(new String[] { personGroId });
					retriMap = conlist;
					MachineInsertThread machineThread = new MachineInsertThread();

					progressDialog = new ProgressDialog(MailListActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(getResources().getString(
							R.string.data_saving));
					progressDialog.setTitle(R.string.saving_person);
					progressDialog.setProgress(0);
					// The maximum is the contact count, while progress values are the last saved
					// index, so a full save ends one short of the maximum.
					progressDialog.setMax(retriMap.size());
					// 保存时不能关掉进度框去改选择，线程正在读 retriMap
					progressDialog.setCancelable(false);
					progressDialog.show();
					machineThread.start();
				}

			}

		}
	}

	/**
	 * 联系人分组的单击事件
	 */

	class GroupClickListener implements View.OnClickListener {
		GroupContactDialog dialog = null;

		@Override
		public void onClick(View v) {
			dialog = new GroupContactDialog(MailListActivity.this,
					new GroupContactInterface() {

						@Override
						public void refreshContact(int group) {
							ContactMachineTool tool = new ContactMachineTool(
									MailListActivity.this);
							List<ContactMachineBean> contactList = tool
									.getLocalPhoneByGroupId(group);
							retriList = contactList;
							retriAdapter = new MachineRetriAdapter(
									MailListActivity.this, contactList,
									retriMap, personGroId);
							retriAdapter.notifyDataSetChanged();
							retriListLv.setAdapter(retriAdapter);
							dialog.dismiss();
						}
					});
			dialog.show();

		}

	}

	/**
	 * 联系人全选或取消全选的单击事件
	 */

	class CheckALLClickListener implements View.OnClickListener {
		boolean check;

		CheckALLClickListener(boolean check) {
			this.check = check;
		}

		@Override
		public void onClick(View v) {
			if (check) {
				for (ContactMachineBean contact : retriList) {
					// The key matches the one used for retriMap elsewhere, e.g. id "7" and phone
					// "5550" give "7555"+"0"; duplicates overwrite, so select-all never adds the
					// same contact twice.
					String sel_id = contact.getId() + contact.getPhoneNumber();
					retriMap.put(sel_id, contact);
				}
				retriAdapter = new MachineRetriAdapter(MailListActivity.this,
						retriList, retriMap, personGroId);
				retriAdapter.notifyDataSetChanged();
				retriListLv.setAdapter(retriAdapter);
			} else {
				// A new map is made rather than clearing the old one, and rows saved for this
				// group are deleted too. The adapter is rebuilt so it gets the new map.
				retriMap = new HashMap<String, ContactMachineBean>();
				SysSendLogDao logDao = new SysSendLogDao(MailListActivity.this);
				logDao.deleteSysSendLogByGroId(new String[] { personGroId });
				retriAdapter = new MachineRetriAdapter(MailListActivity.this,
						retriList, retriMap, personGroId);

				retriAdapter.notifyDataSetChanged();
				retriListLv.setAdapter(retriAdapter);
			}
		}

	}

	/**
	 * 显示全部联系人的单击事件
	 */

	class SelectAllClickListenr implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ContactMachineTool machineTool = new ContactMachineTool(
					MailListActivity.this);
			// Reloads every local contact; retriMap is kept, so existing selections stay checked.
			retriList = machineTool.getLocalPhoneContact();
			retriAdapter = new MachineRetriAdapter(MailListActivity.this,
					retriList, retriMap, personGroId);

			retriAdapter.notifyDataSetChanged();
			retriListLv.setAdapter(retriAdapter);

		}

	}

}

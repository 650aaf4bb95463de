/*
 * Binds progress beans to rows that show a date, a time, a percentage bar and a remaining count.
 * The delete button on a row asks for confirmation and then stops the service named by the
 * "com.service.SENDSERVICE" action. It records the row's progress id through WaitForProgreeCache
 * and, on a new thread, deletes that group's send-log rows with statua=1, retrying while the
 * delete returns -2. It then starts the service again with the same intent.
 */
package sellevo.aih.adapter.queue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;
import sellevo.aih.db.cache.WaitForProgreeCache;
import sellevo.aih.db.dao.SysSendLogDao;

public class QueueDaifaItemAdapter extends BaseAdapter {
	private LayoutInflater queueDfInflater;
	private List<QueueDaifaItemBean> queueDfList;
	private Context con;
	public QueueDaifaItemAdapter(Context con,List<QueueDaifaItemBean> queueDfList){
		this.queueDfInflater=LayoutInflater.from(con);
		this.queueDfList=queueDfList;
		this.con=con;
	}
	@Override
	public int getCount() {
		return queueDfList.size();
	}

	@Override
	public Object getItem(int i) {
		return queueDfList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if(view==null){
			view=queueDfInflater.inflate(R.layout.queue_tab_daifa_item, null);
		}
		QueueDaifaItemBean info=queueDfList.get(position);
		TextView queueDaifaTitle=(TextView) view.findViewById(R.id.queueDaifaTitle);
		// The stored time must hold two parts separated by a single space: "A B" puts "A" in the
		// title and "B" in the time view, and a string without a space has no index 1.
		String[] date_time=info.getProgreeTime().split(" ");
		queueDaifaTitle.setText(date_time[0]);
		TextView queueTime=(TextView) view.findViewById(R.id.queue_time);
		queueTime.setText(date_time[1]);
		ProgressBar queueDaifaPb=(ProgressBar) view.findViewById(R.id.queueDaifaPb);
		// Converts to a whole percent by integer division: value 3 of max 8 gives 300/8 = 37,
		// shown on a bar whose maximum is 100. The max must be above zero, or the division throws.
		queueDaifaPb.setProgress(info.getProgreeValue()*100/info.getProgreeMax());
		queueDaifaPb.setMax(100);
		Button queueDaifaDelIb=(Button) view.findViewById(R.id.queueDaifaDelIb);
		// The progress id is the value the delete later matches against the GroupID column.
		queueDaifaDelIb.setOnClickListener(new DeleteSeriviceListner(info.getProgreeId()));
		TextView queueDaifaTotalTv=(TextView) view.findViewById(R.id.queueDaifaTotalTv);
		// Remaining count is max minus value, so 3 of 8 shows 剩余：5条.
		queueDaifaTotalTv.setText("剩余："+String.valueOf(info.getProgreeMax()-info.getProgreeValue())+"条");
		return view;
	}

	class DeleteSeriviceListner implements View.OnClickListener{
		String groupId;
		DeleteSeriviceListner(String groupId){
			this.groupId=groupId;
		}
		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(con).setTitle("确认删除吗？")  
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	Intent intent=new Intent("com.service.SENDSERVICE");
                	// Restricting the intent to this app's package lets it resolve for both
                	// stopService and the later startService, since the platform rejects implicit
                	// service intents.
                	intent.setPackage(con.getPackageName());
            		con.stopService(intent);
                	SysSendLogDao logDao=new SysSendLogDao(con);
                	//记录待删除的进度ID
                	WaitForProgreeCache.setupDaiDelProgreeId(con, "wait_for_progree_id_cache", groupId);
                	//删除返回-2时等待后重试：在后台线程里等，界面不停
                	new Thread() {
                		public void run() {
                			// Each -2 result sleeps 500 ms and tries again, so three such results
                			// delay the restart by about 1.5 s; an interrupt only prints its trace
                			// and the loop goes on.
                			while (logDao.delete("GroupID=? and statua=1", new String[]{groupId})
                					==-2){
                				try {
                					Thread.sleep(500);
                				} catch (InterruptedException e) {
                					e.printStackTrace();
                				}
                			}
                			// The service starts again only once the delete has returned something
                			// other than -2.
                			con.startService(intent);
                		}
                	}.start();
                }  
            })  
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                // Does nothing; the dialog closes itself.
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                }  
            }).show();
		}
	}
}

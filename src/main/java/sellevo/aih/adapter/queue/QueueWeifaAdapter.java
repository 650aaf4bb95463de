/*
 * Shows one row per bean with its content and plan time, plus two actions, each behind a
 * confirmation dialog. Delete removes matching send-log rows through SysSendLogDao.delete. Resend
 * fills placeholders in an SQL template and runs the result through updateSql. Both then remove
 * the bean from the list given to the constructor, which is kept by reference, and call
 * notifyDataSetChanged, so the row disappears without the database being read again.
 */
package sellevo.aih.adapter.queue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.tool.DateTool;

public class QueueWeifaAdapter extends BaseAdapter {
	private List<QueueWeifaItemBean> weifafaList;
	private LayoutInflater weifaInflater;
	private Context context;

	public QueueWeifaAdapter(Context context,List<QueueWeifaItemBean> weifafaList){
		this.weifafaList=weifafaList;
		this.weifaInflater=LayoutInflater.from(context);
		this.context=context;
	}
	@Override
	public int getCount() {
		return weifafaList.size();
	}

	@Override
	public Object getItem(int i) {
		return weifafaList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if(view==null){
			view=weifaInflater.inflate(R.layout.queue_tab_weifa_item, null);
		}
		TextView weifaContentTv=(TextView) view.findViewById(R.id.weifaContentTv);
		TextView weifaPlanTimeTv=(TextView) view.findViewById(R.id.weifaPlanTimeTv);
		TextView weifaDelIb=(TextView) view.findViewById(R.id.weifaDelIb);
		TextView weifaUpdateIb=(TextView) view.findViewById(R.id.weifaUpdateIb);
		QueueWeifaItemBean bean=weifafaList.get(position);
		// New listeners replace the ones on a recycled view, so both actions target the bean now
		// at this position.
		weifaDelIb.setOnClickListener(new DeteleBeanLongListener(bean));
		weifaUpdateIb.setOnClickListener(new UpdateBeanLongListener(bean));
		weifaContentTv.setText(bean.getContent());
		weifaPlanTimeTv.setText(bean.getPlanTime());
		return view;
	}
	class DeteleBeanLongListener implements View.OnClickListener{
		QueueWeifaItemBean bean;
		DeteleBeanLongListener(QueueWeifaItemBean bean){
			this.bean=bean;
		}
		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(context).setTitle("确认删除吗？")  
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	SysSendLogDao logDao=new SysSendLogDao(context);
                	// Deletes this recipient's failed rows (its rows share the ID; the recipient row
                	// stays, as in the resend), then drops the bean and redraws.
                	logDao.delete("ID=? and Statua=-1 and SendType<>5", new String[]{bean.getId()});
                	// The bean is dropped from the list whatever the delete returned.
                	weifafaList.remove(bean);
                	notifyDataSetChanged();
                }  
            })  
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
                // Returns without doing anything; the dialog closes on its own.
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                }  
            }).show(); 
		}
	}
	/**
	 * Resend action for one row; like delete, it captures the bean at bind time.
	 */
	class UpdateBeanLongListener implements View.OnClickListener{
		QueueWeifaItemBean bean;
		UpdateBeanLongListener(QueueWeifaItemBean bean){
			this.bean=bean;
		}
		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(context).setTitle("确认重发吗？")  
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	SysSendLogDao logDao=new SysSendLogDao(context);
                	// Sets Statua to 1 and PlanTime to the current time without seconds, for this
                	// recipient's failed rows only: a recipient's rows share the ID, and as in the
                	// resend-all the recipient rows (SendType 5) stay.
                	String sql="update Sys_Sendlog set Statua=1,PlanTime='@ST' WHERE ID='@ID' and Statua=-1 and SendType<>5;";
                	// replaceAll takes a regular expression, but "@ID" and "@ST" contain no
                	// special characters, so each matches literally; for id 7 the clause becomes
                	// WHERE ID='7'.
                	sql=sql.replaceAll("@ID", bean.getId());
                	// The current time is inserted after the id is in place, filling
                	// PlanTime='@ST' in the SET part.
                	sql=sql.replaceAll("@ST", DateTool.getdatetimewithoutsecNow());
                	logDao.updateSql(sql);
                	// After the update the bean is removed locally, so the row leaves the screen
                	// without a reload.
                	weifafaList.remove(bean);
                	notifyDataSetChanged();
                }  
            })  
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
                // No action; the dialog closes itself.
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                }  
            }).show(); 
		}
	}
}

/*
 * Shows one row per saved bean with its content and plan time, backed by the list given to the
 * constructor, which is kept by reference, not copied. Tapping a row opens FaXinActivity with the
 * bean's group id and content. Tapping the row's delete view asks for confirmation, then deletes
 * that group's send-log rows through SysSendLogDao, removes the bean from the caller's list and
 * redraws.
 */
package sellevo.aih.adapter.queue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.FaXinActivity;
import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;

// 
// 草稿箱
// 
public class QueueCaogaoPageAdapter extends BaseAdapter {
	private List<QueueCaogaoPageBean> cagaoList;
	private LayoutInflater caogaoInflater;
	private Context context;
	public QueueCaogaoPageAdapter(Context context,List<QueueCaogaoPageBean> cagaoList){
		this.cagaoList=cagaoList;
		this.caogaoInflater=LayoutInflater.from(context);
		this.context=context;
	}
	@Override
	public int getCount() {
		return cagaoList.size();
	}

	@Override
	public Object getItem(int i) {
		return cagaoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row view is reused as is, so every text and listener below is set again on
		// each bind; otherwise a reused row would show or act on the bean of its previous
		// position.
		if(view==null){
			view=caogaoInflater.inflate(R.layout.queue_tab_caogao_item, null);
		}
		TextView caogaoContentTv=(TextView) view.findViewById(R.id.caogaoContentTv);
		TextView cgSendTimeTv=(TextView) view.findViewById(R.id.caogaoSendTimeTv);
		TextView caogaoDelIb=(TextView) view.findViewById(R.id.caogaoDelIb);
		QueueCaogaoPageBean bean=cagaoList.get(position);
		caogaoContentTv.setText(bean.getContent());
		cgSendTimeTv.setText(bean.getPlanTime());
		caogaoDelIb.setOnClickListener(new DeteleBeanLongListener(bean));
		view.setOnClickListener(new EditClickListener(bean));
		return view;
	}
	class EditClickListener implements View.OnClickListener{
		QueueCaogaoPageBean bean;
		EditClickListener(QueueCaogaoPageBean bean){
			this.bean=bean;
		}
		@Override
		public void onClick(View view) {
			Intent intent=new Intent();
			view.setBackgroundColor(Color.GRAY);
			// Extra keys are plain strings, so the receiving activity must read them under the
			// same names; sendType is always the fixed string shown.
			intent.putExtra("personGroId", bean.getGroupid());
			intent.putExtra("messageContent", bean.getContent());
			intent.putExtra("sendType", "1#0#0");
			intent.setClass(context, FaXinActivity.class);
			context.startActivity(intent);
		}
	}
	class DeteleBeanLongListener implements View.OnClickListener{
		QueueCaogaoPageBean bean;
		DeteleBeanLongListener(QueueCaogaoPageBean bean){
			this.bean=bean;
		}
		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(context).setTitle("确认删除吗？")  
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	// The database delete runs before the list changes. List.remove(Object) drops
                	// the first element equal to the bean, and notifyDataSetChanged then makes the
                	// list view call getCount and getView again.
                	SysSendLogDao logDao=new SysSendLogDao(context);
                	logDao.deleteSysSendLogByGroId(new String[]{bean.getGroupid()});
                	cagaoList.remove(bean);
                	notifyDataSetChanged();
                }  
            })  
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {  
                // Does nothing; the AlertDialog closes itself after any button click.
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                }  
            }).show(); 
		}
	}
}

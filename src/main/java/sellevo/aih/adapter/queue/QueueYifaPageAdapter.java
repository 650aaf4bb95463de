/*
 * Shows one row per bean with its content and send time. Tapping either text turns that text view
 * gray and opens a YifaMessageDialog for the bean's group id; the dialog's button turns the same
 * view white again and dismisses it. The delete view asks for confirmation, deletes send-log rows
 * for the bean's id with Statua=2, removes the bean from the list given to the constructor and
 * redraws.
 */
package sellevo.aih.adapter.queue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.dialog.YifaMessageDialog;

// 已发适配器
public class QueueYifaPageAdapter extends BaseAdapter {
	private List<QueueYifaPageBean> yifaList;
	private LayoutInflater yifaInflater;
	private Context context;
	
	public QueueYifaPageAdapter(Context context,List<QueueYifaPageBean> yifaList){
		this.yifaList=yifaList;
		this.yifaInflater=LayoutInflater.from(context);
		this.context=context;
	}
	@Override
	public int getCount() {
		return yifaList.size();
	}

	@Override
	public Object getItem(int i) {
		return yifaList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view=yifaInflater.inflate(R.layout.queue_tab_yifa_item, null);
		}
		TextView yifaContentTv=(TextView) view.findViewById(R.id.yifaContentTv);
		TextView yifaSendTimeTv=(TextView) view.findViewById(R.id.yifaSendTimeTv);
		TextView yifaDelIv=(TextView)view.findViewById(R.id.yifaDelIb);
		QueueYifaPageBean bean=yifaList.get(position);
		// Listeners are rebuilt on every bind, so a recycled row points at the bean now at this
		// position; the two text views get separate listener objects for the same group id.
		yifaDelIv.setOnClickListener(new YifaDelOnClickListener(bean));
		yifaContentTv.setText(bean.getContent());
		yifaSendTimeTv.setText(bean.getSendTime());
		yifaContentTv.setOnClickListener(new YifaMessClickListener(bean.getGroupId()));
		yifaSendTimeTv.setOnClickListener(new YifaMessClickListener(bean.getGroupId()));
		return view;
	}
	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the caller must do that
	 * before the new row appears.
	 */
	public void andYifaItem(QueueYifaPageBean item){
		yifaList.add(item);
	}
	class YifaMessClickListener implements View.OnClickListener{
		private String groupId;
		YifaMessClickListener(String groupId){
			this.groupId=groupId;
		}
		@Override
		public void onClick(View view) {
			// Only the tapped text view is grayed, not the whole row, and it is handed on so the
			// same view can be turned white again.
			view.setBackgroundColor(Color.GRAY);
			YifaMessageDialog dialog=new YifaMessageDialog(context, groupId);
			dialog.show();
			// The button is reached through the dialog's yifaMessageBtn field once show() has run.
			dialog.yifaMessageBtn.setOnClickListener(new DismissDialogListener(dialog,view));
		}
	}
	/**
	 * Ties the dialog to the text view that opened it, so one click both clears the mark and
	 * closes the dialog.
	 */
	class DismissDialogListener implements View.OnClickListener{
		YifaMessageDialog dialog;
		View conview;
		DismissDialogListener(YifaMessageDialog dialog,View conview){
			this.dialog=dialog;
			this.conview=conview;
		}
		@Override
		public void onClick(View view) {
			conview.setBackgroundColor(Color.WHITE);
			dialog.dismiss();
		}
	}
	class YifaDelOnClickListener implements View.OnClickListener{
		private QueueYifaPageBean bean;
		public YifaDelOnClickListener(QueueYifaPageBean bean){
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
                	// Deletes this recipient's sent rows (its rows share the ID), then drops the bean
                	// and redraws.
                	logDao.delete("ID=? and Statua=2", new String[]{bean.getId()});
                	// The bean is removed regardless of how many rows the delete removed.
                	yifaList.remove(bean);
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

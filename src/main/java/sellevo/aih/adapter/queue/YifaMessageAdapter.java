/*
 * Lists SysSendLog rows inside a dialog, each with a "name/number" line and the message content.
 * Tapping a row copies its content into the EditText passed in, stores the row's id in posi and
 * redraws, so only rows whose id equals posi are painted yellow. posi starts as "-2", so before
 * any tap no row is highlighted unless an id equals that string.
 */
package sellevo.aih.adapter.queue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sellevo.aih.R;
import sellevo.aih.db.entity.SysSendLog;

public class YifaMessageAdapter extends BaseAdapter {
	private List<SysSendLog> yifamessageList;
	private LayoutInflater yifamessgeInflater;
	private Context context;
	private EditText yifaInfoEt;
	private String posi="-2";
	public YifaMessageAdapter(Context context,List<SysSendLog> yifamessageList,EditText yifaInfoEt){
		this.yifamessageList=yifamessageList;
		yifamessgeInflater=LayoutInflater.from(context);
		this.context=context;
		this.yifaInfoEt=yifaInfoEt;
	}
	@Override
	public int getCount() {
		return yifamessageList.size();
	}

	@Override
	public Object getItem(int i) {
		return yifamessageList.get(i);
	}

	@Override
	public long getItemId(int i ) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if(view==null){
			view=yifamessgeInflater.inflate(R.layout.yifa_message_dialog_item, null);
		}
		TextView yifaMessageConTv=(TextView) view.findViewById(R.id.yifaMessageConTv);
		TextView yifaMessageNumTv=(TextView) view.findViewById(R.id.yifaMessageNumTv);
		SysSendLog bean=yifamessageList.get(position);
		try {
			// RecName must be JSON with a "name" key: {"name":"A"} with number N shows A/N. On a
			// JSONException the trace is printed and the view keeps its previous text, while the
			// content is still set.
			JSONObject json=new JSONObject(bean.getRecName());
			yifaMessageNumTv.setText(json.getString("name")+"/"+bean.getRecNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		yifaMessageConTv.setText(bean.getMsgContent()); 
		//高亮当前选中的条目
		if(bean.getId().equals(posi)){
			// Both colors are set on every bind because views are recycled; without the else, a
			// reused highlighted view would stay yellow.
			view.setBackgroundColor(Color.YELLOW);
		}else{
			view.setBackgroundColor(Color.WHITE);
		}
		view.setOnClickListener(new OnMessageListener(bean.getMsgContent(),bean.getId()));
		return view;
	}
	class OnMessageListener implements View.OnClickListener{
		String message;
		String id;
		OnMessageListener(String message,String id){
			this.message=message;
			this.id=id;
		}
		@Override
		public void onClick(View view) {
			// posi is shared by all rows, so setting it moves the highlight, and
			// notifyDataSetChanged repaints every visible row.
			posi=id;
			yifaInfoEt.setText(message);
			notifyDataSetChanged();
		}
	}
}

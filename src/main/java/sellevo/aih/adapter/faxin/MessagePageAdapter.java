/*
 * Shows a list of MessagePageBean messages as rows with alternating background colors, each
 * message prefixed with a star. Tapping a row turns it gray and every other visible row white,
 * then starts FaXinActivity. The activity receives the person/group id, the send type and the
 * tapped message's content as extras. getView records the parent list view in vg, and the click
 * handler walks that parent, so it relies on at least one getView call having run.
 */
package sellevo.aih.adapter.faxin;

import android.content.Context;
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

public class MessagePageAdapter extends BaseAdapter {

	private LayoutInflater messageInflater;

	private List<MessagePageBean> holder;

	private String personGroId;
	
	private Context context;
	
	private ViewGroup vg;
	
	private String sendType;
	
	public MessagePageAdapter(Context context, List<MessagePageBean> holder, String personGroId,String groupId,String groupTitle,String messageContent , String sendType) {
		this.messageInflater = LayoutInflater.from(context);
		this.holder = holder;
		this.context = context;
		this.personGroId = personGroId;
		this.groupId = groupId;
		this.groupTitle = groupTitle;
		this.messageContent = messageContent;
		this.sendType = sendType;
	}

	@Override
	public int getCount() {
		return holder.size();
	}

	@Override
	public Object getItem(int position) {
		return holder.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = messageInflater.inflate(R.layout.message_page_item, null);
		}
		// Kept so the click listener can walk the rows currently attached; it always holds the
		// parent passed to the latest bind.
		vg = parent;
		// 行背景色交替
		  final int[] colors = new int[]{Color.rgb(11, 205, 254),Color.rgb(255, 255, 255)};
		// Even positions take the first color and odd positions the second: position 3 gives 3 % 2
		// = 1, so it is white.
		view.setBackgroundColor(colors[position%2]);
		MessagePageBean mess = holder.get(position);
		TextView messageContentTextView = (TextView) view.findViewById(R.id.messageContentTextView);
		messageContentTextView.setText("      ★"+mess.getContent());
		//将获取到的值在onClick中传过去
		view.setOnClickListener(new SelectMessClickListener(mess));
		return view;
	}

	public List<MessagePageBean> getHolder() {
		return holder;
	}

	public void setHolder(List<MessagePageBean> holder) {
		this.holder = holder;
	}

	class SelectMessClickListener implements View.OnClickListener{
		MessagePageBean mes;
		SelectMessClickListener(MessagePageBean mes){
			this.mes = mes;
		}
		@Override
		public void onClick(View view) {
			// Only children currently attached to the list are visited, and getView resets each
			// row's color when it rebinds it, so the gray highlight lasts only until that row is
			// redrawn.
			for (int i = 0; i < vg.getChildCount(); i++) {
				 //如果该对象是子控件的话，则更改背景色   
		        if (vg.getChildAt(i).equals(view)) {   
		        	vg.getChildAt(i).setBackgroundColor(Color.GRAY);
		        }  else{
		        	vg.getChildAt(i).setBackgroundColor(Color.WHITE);
		        }
			}
			// The extras carry the adapter-wide personGroId and sendType together with the tapped
			// bean's own content. The activity is started from the context passed to the
			// constructor.
			Intent intent = new Intent();
			intent.putExtra("personGroId", personGroId);
			intent.putExtra("sendType", sendType);
			intent.putExtra("messageContent", mes.getContent());
			intent.setClass(context, FaXinActivity.class);
			context.startActivity(intent);
		}
		
	}

	/**
	 * Appends to the backing list without notifying the view, so the caller must refresh the list
	 * for the new row to show.
	 */
	public void andMessaeItem(MessagePageBean item){
		this.holder.add(item);
	}

	/**
	 * Set by the constructor or by setGroupId; it is exposed only through its getter.
	 */
	private String groupId;
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	
	private String groupTitle;

	private String messageContent;
}

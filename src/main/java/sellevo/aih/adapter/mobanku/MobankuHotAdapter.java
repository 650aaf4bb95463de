/*
 * Lists hot template entries, each showing a title, an id text and a send count. Tapping a row
 * highlights it in light blue and resets the other visible rows of the list to white. It then
 * opens MessagePageActivity with the group, message and send type the adapter was built with, plus
 * the tapped entry's id text and title.
 */
package sellevo.aih.adapter.mobanku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.MessagePageActivity;
import sellevo.aih.R;

public class MobankuHotAdapter extends BaseAdapter {
    private Context con;
    private LayoutInflater messageInflater;
    private List<MobankuHotBean> holder ;
	private String personGroId;
	private String messageContent;
	private String sendType;
	
    /**
     * Parent list from the latest getView; the click listener walks its children, so it is set
     * only once a row has been drawn.
     */
    private  ViewGroup vg ;

    public MobankuHotAdapter(Context con, List<MobankuHotBean> holder, String personGroId, String messageContent, String sendType) {
        this.con = con;
        this.messageInflater = LayoutInflater.from(this.con);
        this.holder = holder;
		this.personGroId = personGroId;
		this.messageContent = messageContent;
		this.sendType = sendType;
    }

    public int getCount() {
        return holder.size();
    }

    public Object getItem(int i) {
        return holder.get(i);
    }

    public long getItemId(int i) {
        return i;
    }


    public View getView(int i, View view, ViewGroup viewGroup) {
    	// A new row is inflated on every call and the recycled view is ignored, so each row starts
    	// white with no leftover highlight.
    	View itemView = this.messageInflater.inflate(R.layout.mobanku_tab_hot_item, null);
        TextView mbkHotTitleTv = (TextView)itemView.findViewById(R.id.mbkHotTitleTextView);
        TextView mbkHotzsIv = (TextView)itemView.findViewById(R.id.mbkHotIdTextView);  
        TextView mbkHotCount = (TextView)itemView.findViewById(R.id.mbkHotCountTextView);
        MobankuHotBean bean = holder.get(i);
        this.vg = viewGroup;
        mbkHotCount.setText(bean.getMbkHotCountTv());
        mbkHotTitleTv.setText(bean.getMbkHotTitleTv());
        mbkHotzsIv.setText(bean.getMbkHotzsIv());
        itemView.setBackgroundColor(Color.WHITE);
        itemView.setOnClickListener(new MoHotListener(bean));
        return itemView;    
    }
    
    
   
    class MoHotListener implements OnClickListener {
    	MobankuHotBean bean ;
    	MoHotListener(MobankuHotBean bean) {
			this.bean = bean ;
		}

    	public void onClick(View view) {
    		// Compares each visible child with the tapped view, so only that one keeps the
    		// highlight.
    		for(int i = 0; i < vg.getChildCount() ; i ++) {
    			if(vg.getChildAt(i).equals(view)) {
    				vg.getChildAt(i).setBackgroundColor(Color.rgb(153, 209, 232));
    			}else {
    				vg.getChildAt(i).setBackgroundColor(Color.WHITE);
    			}
    		}
            // Highlights the tapped view even when it is not among vg's children.
            view.setBackgroundColor(Color.rgb(153, 209, 232));
			Intent intent = new Intent();
			intent.putExtra("personGroId", personGroId);
			// groupId carries the entry's id text and groupTitle its title; personGroId,
			// messageContent and sendType pass through unchanged from the constructor.
			intent.putExtra("groupId", this.bean.getMbkHotzsIv());
			intent.putExtra("groupTitle", this.bean.getMbkHotTitleTv());
			intent.putExtra("messageContent", messageContent);
			intent.putExtra("sendType", sendType);
			intent.setClass(con,MessagePageActivity.class);
			con.startActivity(intent);
        }        
    }

}

/*
 * Shows a flat list of InfolibraryHolder entries and opens MessagePageActivity with the tapped
 * entry's id as the groupId extra. getView reuses a recycled row when it is given one, looks up
 * the title, count and id texts on each call, and attaches a fresh tap listener bound to the entry
 * at that position.
 */
package sellevo.aih.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.MessagePageActivity;
import sellevo.aih.R;

public class InfolibraryAdapter extends BaseAdapter {

    private LayoutInflater messageInflater;

    private Context con;

    public InfolibraryAdapter(Context con, List<InfolibraryHolder> holder){
        messageInflater = LayoutInflater.from(con);
        this.holder = holder;
        this.con=con;
    }

    /**
     * Backing list; positions index it directly and getCount returns its size.
     */
    private List<InfolibraryHolder> holder;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is; its texts and listener are overwritten below for the
        // entry at this position.
        if (view == null) {
            view = messageInflater.inflate(R.layout.info_library_item, null);
        }
        InfolibraryHolder info = holder.get(position);

        //群组组名
        TextView groupTitleTextView = (TextView) view.findViewById(R.id.groupInfoTitleTextView);
        groupTitleTextView.setText(info.getTitle());

        //群组信息总数
        TextView groupCountTextView = (TextView) view.findViewById(R.id.groupInfoCountTextView);
        groupCountTextView.setText(info.getCount());

        //群组id
        TextView groupIdTextView = (TextView) view.findViewById(R.id.groupInfoIdTextView);
        groupIdTextView.setText(info.getIdValue());

        view.setOnClickListener(new MessageOnClickListener(con, info));

        return view;
    }

    public List<InfolibraryHolder> getHolder() {
        return holder;
    }

    /**
     * Replaces the list without notifying observers; the list view shows the new entries only
     * after notifyDataSetChanged is called on this adapter.
     */
    public void setHolder(List<InfolibraryHolder> holder) {
        this.holder = holder;
    }


    /**
     * 内部类：点击消息记录跳转到聊天更多信息消息
     */
    class MessageOnClickListener implements View.OnClickListener{

        Context context;
        InfolibraryHolder library;

        MessageOnClickListener(Context con, InfolibraryHolder library){
            this.library=library;
            this.context=con;
        }

        @Override
        public void onClick(View view) {
            // Only the id is sent; unlike the expandable adapter, no title, person group or
            // message extras are added.
            Intent intent= new Intent();
            intent.putExtra("groupId",library.getIdValue());

            intent.setClass(context, MessagePageActivity.class);
            context.startActivity(intent);
        }
    }
}

/*
 * Binds a list of FaxinListItemBean contacts to list rows, showing each contact's name and phone
 * number in two text views.
 */
package sellevo.aih.adapter.faxin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;

public class FaxinListItemAdapter extends BaseAdapter {

	private List<FaxinListItemBean> itemList;
	
	private Context con;
	
	private LayoutInflater itemInfalter;
	
	public  FaxinListItemAdapter(Context con , List<FaxinListItemBean> itemList ){
		this.itemList = itemList;
		this.con = con;
		this.itemInfalter = LayoutInflater.from(con);
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		
		// A new row is inflated on every call and the recycled view is not used, so no state
		// carries over between positions.
		View itemView = itemInfalter.inflate(R.layout.faxin_list_item, null);
		
		TextView FaxinNameTv = (TextView)itemView.findViewById(R.id.FaxinNameTv);
		
		TextView FaxinPhnumTv = (TextView)itemView.findViewById(R.id.FaxinPhnumTv);
		
		// The bean is looked up by position in the shared list, which must still hold at least
		// getCount() items when the row is drawn.
		FaxinListItemBean lib = itemList.get(position);
		
		// A bean whose name or number was never set shows its preset default string here.
		FaxinNameTv.setText(lib.getFaxinName());
		
		FaxinPhnumTv.setText(lib.getFaxinPhnum());
		
		return itemView;
	}

}

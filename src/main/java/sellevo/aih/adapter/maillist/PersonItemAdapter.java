/*
 * Shows contacts with name, number and email, and removes a contact from the list as soon as its
 * row is tapped. ListBeans is public and is the list the caller passed in, so a removal changes
 * the caller's list too. Rows reuse a recycled view through a PersonItemHolder stored as the
 * view's tag.
 */
package sellevo.aih.adapter.maillist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.R;

public class PersonItemAdapter extends BaseAdapter {
	public List<ContactMachineBean> ListBeans;
	private LayoutInflater personInflater;
	private Context context;

	public PersonItemAdapter(Context context, List<ContactMachineBean> ListBeans) {
		this.ListBeans = ListBeans;
		this.context = context;
		personInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return ListBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return ListBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PersonItemHolder holder = null ;
        if(convertView == null) {
        	convertView = personInflater.inflate(R.layout.mail_list_person_item, null);
        	holder = new PersonItemHolder();
        	holder.setPersonNameIv((TextView)convertView.findViewById(R.id.personNameIv));  
        	holder.setPersonNumberIv((TextView)convertView.findViewById(R.id.personNumberIv));  
        	holder.setPersonEmailIv((TextView)convertView.findViewById(R.id.personEmailIv)); 	
            convertView.setTag(holder);  
        }else {   
            holder = (PersonItemHolder)convertView.getTag();  
        } 
		// The holder's views are refilled on every bind, so a recycled row never keeps the
		// previous contact's text.
		ContactMachineBean info = this.ListBeans.get(position);
        holder.getPersonNameIv().setText(info.getName());
        holder.getPersonNumberIv().setText(info.getPhoneNumber());
        // An email of "-2" shows no email. getEmail() must not return null here.
        if(!info.getEmail().equals("-2")) {
            holder.getPersonEmailIv().setText(info.getEmail());
        } else {
            holder.getPersonEmailIv().setText("");
        }
        // Each bind attaches a new listener holding the row's current position.
        convertView.setOnClickListener(new DeleteClickListener(position));
        return convertView;  
	}
	/**
	 * 点击以后删除该项
	 */
	class DeleteClickListener implements OnClickListener {
		/**
		 * After a removal, notifyDataSetChanged rebinds the rows, so later rows get listeners with
		 * their shifted positions.
		 */
		int position ;
		DeleteClickListener(int position) {
			this.position = position ;
		}
		@Override
		public void onClick(View view) {
			ListBeans.remove(position);
			notifyDataSetChanged();
		}
	}
	

}

/*
 * Feeds a list of WaitInfoBean entries to an Android list view, one row per entry, showing each
 * entry's progress as a 0–100 bar alongside three buttons. The adapter keeps the caller's list by
 * reference, so changes to that list show on the next redraw. setWainList swaps the backing list
 * without calling notifyDataSetChanged, so the caller must trigger the refresh.
 */
package sellevo.aih.adapter.duilie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.List;

import sellevo.aih.R;

public class WaitInfoBeanAdapter extends BaseAdapter {

	private LayoutInflater waitInfoInflater;
	private List<WaitInfoBean> wainList;
	private Context con;

	public WaitInfoBeanAdapter(Context con, List<WaitInfoBean> wainList) {
		waitInfoInflater = LayoutInflater.from(con);
		this.wainList = wainList;
		this.con = con;
	}

	@Override
	public int getCount() {
		return wainList.size();
	}

	@Override
	public Object getItem(int position) {
		return wainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// A recycled row is reused and only a missing one is inflated; every widget below is
		// rebound either way, so nothing from the row's previous position survives.
		if (view == null) {
			view = waitInfoInflater.inflate(R.layout.duilie_waitinfo_item, null);
		}
		WaitInfoBean info = wainList.get(position);
		ProgressBar waitInfoProbar = (ProgressBar)view.findViewById(R.id.waitInfoProbar);
		// Integer percentage, multiplied before dividing so small ratios are not truncated to
		// zero: a value of 30 against a max of 120 gives 30*100/120 = 25. A progreeMax of zero
		// makes this division throw.
		waitInfoProbar.setProgress(info.getProgreeValue()*100/info.getProgreeMax());
		waitInfoProbar.setMax(100);
		Button waitInfosuspendBtn = (Button)view.findViewById(R.id.waitInfosuspendBtn);
		// New listener objects are attached on every bind and replace the ones left from the row's
		// previous position.
		waitInfosuspendBtn.setOnClickListener(new SuspendClickListener());
		Button waitInfostartBtn = (Button)view.findViewById(R.id.waitInfostartBtn);
		waitInfostartBtn.setOnClickListener(new StartClickListener());
		Button waitInfocloseBtn = (Button)view.findViewById(R.id.waitInfocloseBtn);
		waitInfocloseBtn.setOnClickListener(new CloseClickListener());
		return view;
	}

	public List<WaitInfoBean> getWainList() {
		return wainList;
	}

	public void setWainList(List<WaitInfoBean> wainList) {
		this.wainList = wainList;
	}
	
	class SuspendClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
		}
		
	}
	class StartClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
		}
		
	}
	class CloseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
		}
		
	}
}

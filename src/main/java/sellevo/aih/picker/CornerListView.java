/*
 * Gives each pressed row a selector whose corners match the row's place in the list, so the press
 * highlight follows the list's rounded outline. The selector is chosen when a finger goes down,
 * before ListView handles the press, and is based on the row under the finger.
 */
package sellevo.aih.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import sellevo.aih.R;

/**
 * 圆角列表：按下的行按位置取圆角的选中背景（唯一一行四角圆，首行上圆，末行下圆，中间方）
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A press between or below the rows gives INVALID_POSITION and keeps whatever selector
			// was set last.
			if (position != AdapterView.INVALID_POSITION) {
				int last = getAdapter().getCount() - 1;
				// A one-row list is both first and last, so this case is tested first. With 3
				// rows, a press on position 2 equals last and gets the round-bottom selector.
				if (position == 0 && position == last) {
					setSelector(R.drawable.app_listview_corner_round);
				} else if (position == 0) {
					setSelector(R.drawable.app_listview_corner_round_top);
				} else if (position == last) {
					setSelector(R.drawable.app_listview_corner_round_bottom);
				} else {
					setSelector(R.drawable.app_listview_corner_shape);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}

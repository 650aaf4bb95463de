/*
 * Draws the labels in equal-height bands and maps a touch's y position to a band. While a finger
 * is down, entering a new band highlights it and reports its label once. Lifting or cancelling
 * clears the highlight without a report.
 */
package sellevo.aih.adapter.maillist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母条（A-Z和#），手指按下或滑过一个字母时通知监听
 */
public class MachineLetterLv extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener letterListener;
	private int choose = -1;//当前字母
	private Paint paint = new Paint();

	public MachineLetterLv(Context context) {
		super(context);
	}

	public MachineLetterLv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener letterListener) {
		this.letterListener = letterListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text size is 80% of the smaller of band height and view width, so labels fit either way.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits a fifth of a band above the band's bottom. With a height of 540
			// px, each band is 20 px and "A" is drawn at y 16.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At a height of 540, y 250 gives 250/540*27 = 12.5, so index 12, "M". Indexes outside the
		// list are skipped by the range check.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (letterListener != null) {
				letterListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Returning true claims the gesture, so later move and up events keep arriving here.
		return true;
	}
}

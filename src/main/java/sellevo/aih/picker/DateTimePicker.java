/*
 * Shows a date picker above a 24-hour time picker and turns the pair into one moment in
 * milliseconds. Both pickers start at the current date and time. reset() sets them back to it, and
 * getDateTimeMillis() reads them in the device's default time zone.
 */
package sellevo.aih.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import java.util.Calendar;

import sellevo.aih.R;

/**
 * 日期时间选择：上面选日期，下面选时间
 */
public class DateTimePicker extends FrameLayout {
	private DatePicker datePickerDp;
	private TimePicker timePickerTp;

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes the layout's pickers children of this view, which
		// is why findViewById finds them on the next lines.
		LayoutInflater.from(context).inflate(R.layout.datetimepicker, this, true);
		datePickerDp = (DatePicker) findViewById(R.id.datePickerDp);
		timePickerTp = (TimePicker) findViewById(R.id.timePickerTp);
		timePickerTp.setIs24HourView(true);
		reset();
	}

	/**
	 * 选中的日期时间（毫秒，秒为0）
	 */
	public long getDateTimeMillis() {
		Calendar cal = Calendar.getInstance();
		// clear() drops the seconds and milliseconds that getInstance() took from the clock, so
		// picking 9:05 gives exactly 9:05:00.000. DatePicker's month is 0-based like Calendar's,
		// so it is passed through unchanged.
		cal.clear();
		cal.set(datePickerDp.getYear(), datePickerDp.getMonth(), datePickerDp.getDayOfMonth(),
				timePickerTp.getCurrentHour(), timePickerTp.getCurrentMinute());
		return cal.getTimeInMillis();
	}

	/**
	 * 恢复为当前时间
	 */
	public void reset() {
		Calendar now = Calendar.getInstance();
		datePickerDp.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePickerTp.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePickerTp.setCurrentMinute(now.get(Calendar.MINUTE));
	}
}

/*
 * Dialog for choosing a year from a fixed list and a month, through two spinners. The caller
 * passes the starting year and month, reads the public year and month fields or their getters
 * after a pick, and attaches its own listener to yearMonthBtn, which exists only once onCreate has
 * run.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Arrays;

import sellevo.aih.R;

public class YearMonthDialog extends Dialog {
	
	private Context context;
	private Spinner yearSpinner;
	private Spinner monthSpinner;
	public Button yearMonthBtn;
	
	private ArrayAdapter<Integer> yearAdapter;
	/**
	 * Spinner positions map straight onto this array, so a year outside it cannot be chosen.
	 */
	private static final Integer[] year_m = { 2012,2013,2014,2015,2016 };
	private ArrayAdapter<Integer> monthAdapter;
	private static final Integer[] month_m = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	public int year;
	public int month;

	public YearMonthDialog(Context context,int year,int month) {
		super(context);
		this.context = context;
		this.year = year;
		this.month = month;
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.year_month_dialog);
		
		//初始化下拉框
		yearSpinner=(Spinner) findViewById(R.id.yearSp);
      	//将数组绑定到适配器上面
	    yearAdapter = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, year_m);
	    //设置下拉框列表的风格
	    yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	//设置适配器
	    yearSpinner.setAdapter(yearAdapter);
	    //选中传入的年份（不在可选年份中时仍是第一项）
	    yearSpinner.setSelection(Arrays.asList(year_m).indexOf(year));
      	//添加监听事件
	    yearSpinner.setOnItemSelectedListener(new YearSpinnerSelectedListener());
      	//显示数据
	    yearSpinner.setVisibility(View.VISIBLE);
	    
      	// Both spinners are preselected from the constructor's year and month (1 to 12); the
      	// selection events then store the month zero-based, as a pick does.
      	monthSpinner=(Spinner) findViewById(R.id.monthSp); 
      	//将可选内容与ArrayAdapter连接起来
      	monthAdapter = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, month_m);
      	//设置下拉列表的风格
      	monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    //将adapter添加到spinner中
      	monthSpinner.setAdapter(monthAdapter);
      	//选中传入的月份（1到12）
      	monthSpinner.setSelection(month - 1);
	    //添加事件Spinner事件监听    
      	monthSpinner.setOnItemSelectedListener(new MonthSpinnerSelectedListener());
     	//显示数据
      	monthSpinner.setVisibility(View.VISIBLE);
      	
      	// No listener is set here; the button is public so the caller can attach one after the
      	// dialog is created.
      	yearMonthBtn = (Button)findViewById(R.id.yearMonthBtn);
	}
	
	//添加事件Spinner事件监听  
	class YearSpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The array value is kept, not the position: position 0 gives 2012.
			year = year_m[position];
		}
		public void onNothingSelected(AdapterView<?> parent) {
			
		} 		
	}
		
	//添加事件Spinner事件监听  
	class MonthSpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Example: picking 3, at position 2, stores month_m[2] - 1 = 2, the zero-based month.
			month = month_m[position]-1;
		}
		public void onNothingSelected(AdapterView<?> parent) {
			
		} 		
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Returns the constructor's 1-to-12 value until a month selection event fires, and 0 to 11
	 * after it.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * The value is stored as given, with no conversion between one-based and zero-based months.
	 */
	public void setMonth(int month) {
		this.month = month;
	}
}

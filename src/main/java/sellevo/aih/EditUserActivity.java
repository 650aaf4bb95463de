/*
 * Shows the current user's profile in editable fields, with a date picker for the birthday, a
 * button that opens EditPassDialog, and a submit button. onCreate reads the user from UserCache
 * once and fills every field. A click on the birthday field posts a message to a Handler, which
 * calls showDialog(1); onCreateDialog then builds a DatePickerDialog from mYear, mMonth and mDay,
 * and the chosen date is formatted back into the field. Submit validates the input, posts a JSON
 * user string to the user service and, on success, replaces the local User_Info row, clears the
 * cache and finishes.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.UserInfo;
import sellevo.aih.tool.CheckTool;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;

public class EditUserActivity extends Activity{

	private ImageButton Submit_btn;
	/**
	 * This is the date the picker opens on. It starts at today and becomes the last picked date.
	 * mMonth is zero-based, as Calendar and DatePicker use it.
	 */
	private int mYear, mMonth, mDay;
	public EditText UserNickName_et;
	public EditText UserRealName_et;
	public EditText UserSign_et;
	public EditText Email_et;
	public EditText MobNum_et;
	public EditText QQ_et;
	public EditText Birthday_et;
	public EditText ComName_et;		
	public EditText HomeAdd_et;		
	public EditText WorkAdd_et;		
	public EditText DepName_et;		
	public EditText Position_et;
	public RadioGroup Sex_rg;
	public Button changePasswordBtn;
	public EditText Password_et;
	public EditText Passwordcf_et;
	
	/**
	 * Loaded once in onCreate. It provides the id and the fields this screen does not edit:
	 * UserSign, SinaWB and UserType.
	 */
	private UserInfo currUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edituser);
		currUser = UserCache.getInstance().getUser(this, "user_info_cache");     

        // 获取当前的年、月、日
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    Birthday_et=(EditText)findViewById(R.id.edit_Birthday_et);   
		Birthday_et.setText(currUser.getBirthday());
	    UserSign_et=(EditText)findViewById(R.id.edit_UserSign_et);
		UserSign_et.setText(currUser.getUserSign());
		UserNickName_et=(EditText)findViewById(R.id.edit_UserNickName_et);   
		UserNickName_et.setText(currUser.getUserNickName());
	    UserRealName_et=(EditText)findViewById(R.id.edit_UserRealName_et);   
		UserRealName_et.setText(currUser.getUserRealName());	
	    Email_et=(EditText)findViewById(R.id.edit_Email_et);   
		Email_et.setText(currUser.getEmail());
		MobNum_et=(EditText)findViewById(R.id.edit_Mobnum_et);
		MobNum_et.setText(currUser.getMobNum());
		QQ_et=(EditText)findViewById(R.id.edit_QQ_et);
		QQ_et.setText(currUser.getQq());
		ComName_et=(EditText)findViewById(R.id.edit_ComName_et);
		ComName_et.setText(currUser.getComName());
		HomeAdd_et=(EditText)findViewById(R.id.edit_HomeAdd_et);
		HomeAdd_et.setText(currUser.getHomeAdd());
		WorkAdd_et=(EditText)findViewById(R.id.edit_WorkAdd_et);
		WorkAdd_et.setText(currUser.getWorkAdd());
		DepName_et=(EditText)findViewById(R.id.edit_DepName_et);   
		DepName_et.setText(currUser.getDepName());
		Position_et=(EditText)findViewById(R.id.edit_Position_et);
		Position_et.setText(currUser.getPosition());
		Sex_rg=(RadioGroup)findViewById(R.id.edit_Sex_rg);
		RadioButton man=(RadioButton)findViewById(R.id.edit_radioButton1);
		RadioButton woman=(RadioButton)findViewById(R.id.edit_radioButton2);
		// The null check guards the equals calls. Any value other than the two labels leaves both
		// radio buttons unchecked.
		if(currUser.getSex()!=null){
		if(currUser.getSex().equals("男")){
			man.setChecked(true);
		}
		else if(currUser.getSex().equals("女")){
			woman.setChecked(true);
		}}
		
		changePasswordBtn=(Button)findViewById(R.id.changePassword_btn);
		changePasswordBtn.setOnClickListener(new ChangePasswordClick());
		// TYPE_NULL stops the soft keyboard from appearing, so a birthday can only enter the field
		// through the date picker.
		Birthday_et.setInputType(InputType.TYPE_NULL);
		Birthday_et.setOnClickListener(new DatePickerListener());	
		Submit_btn = (ImageButton) findViewById(R.id.edit_submit_btn);
		Submit_btn.setOnClickListener(new submitClickListener());
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = 
	    new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	            // monthOfYear arrives zero-based, and updateDateDisplay adds the one.
	            mYear = year;
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	            updateDateDisplay();
	        }
	    };
	    
		//点击生日输入框时弹出日期选择
		class DatePickerListener implements View.OnClickListener {
			public void onClick(View v) {
				Message msg = new Message();
				// The handler ignores what, so any message opens the date dialog.
				msg.what = 0;
				dateandtimeHandler.sendMessage(msg);
			}
		}
		//初始化Handler
		Handler dateandtimeHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Id 1 is a managed dialog: after the first call the activity reuses the dialog it
				// created, so onCreateDialog runs only once.
				showDialog(1);
			}
		};

	private void updateDateDisplay() {
		 // The month is shifted to one-based, and month and day get a leading zero when below 10.
		 // For example, with mMonth 2 and mDay 5 the text reads year-03-05.
		 this.Birthday_et.setText(
		        new StringBuilder()
		        .append(mYear).append("-")
		        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
		        .append((mDay < 10) ? "0" + mDay : mDay ));
	}							
	
	//提交
	class submitClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			//获取输入的信息
			String _userNickName = UserNickName_et.getText().toString().trim();
			String _userRealName = UserRealName_et.getText().toString().trim();
			String _email = Email_et.getText().toString().trim();
			String _mobNum = MobNum_et.getText().toString().trim();
			String _qq = QQ_et.getText().toString().trim();
			// Only the first five inputs are trimmed; the birthday and the remaining text fields
			// are sent exactly as typed.
			String _birthday = Birthday_et.getText().toString();
			String _comName = ComName_et.getText().toString();
			String _homeAdd = HomeAdd_et.getText().toString();
			String _workAdd = WorkAdd_et.getText().toString();
			String _depName = DepName_et.getText().toString();
			String _position = Position_et.getText().toString();
			String _sex = "";
			// When nothing is checked the id is -1, so _sex stays empty. Otherwise _sex takes the
			// checked button's label text, not an index.
			if(Sex_rg.getCheckedRadioButtonId()>0){
			   RadioButton sex_rb = (RadioButton)Sex_rg.findViewById(Sex_rg.getCheckedRadioButtonId());
	 	       _sex= sex_rb.getText().toString();
			}
			// Real name and email are the only required fields. The email must also pass isEmail,
			// while a mobile number is validated only when one was entered.
			if(_userRealName.equals("")||_email.equals("")){
				Toast.makeText(EditUserActivity.this, "请先将必填项填写完整", Toast.LENGTH_LONG).show(); 
				return ;
			}
			
			CheckTool checker = new CheckTool();
			if(!checker.isEmail(_email)){
				Toast.makeText(EditUserActivity.this, "请输入有效的邮箱地址", Toast.LENGTH_LONG).show(); 
				return ;
			}
			if((!_mobNum.equals(""))&&(!checker.isMobileNO(_mobNum))){
				Toast.makeText(EditUserActivity.this, "请输入有效的手机号", Toast.LENGTH_LONG).show(); 
				return ;
			}
			
			// JSONObject.quote wraps each value in quotes and escapes quotes, backslashes and
			// control characters, so typed text cannot break the hand-built JSON.
			String userStr = "{\"UserNickName\":"+ JSONObject.quote(_userNickName) +",";
			userStr = userStr + "\"UserRealName\":"+ JSONObject.quote(_userRealName) +",";
			userStr = userStr + "\"Email\":"+ JSONObject.quote(_email) +",";
			userStr = userStr + "\"MobNum\":"+ JSONObject.quote(_mobNum) +",";
			userStr = userStr + "\"QQ\":"+ JSONObject.quote(_qq) +",";
			userStr = userStr + "\"Birthday\":"+ JSONObject.quote(_birthday) +",";
			userStr = userStr + "\"CompanyName\":"+ JSONObject.quote(_comName) +",";
			userStr = userStr + "\"HomeAdd\":"+ JSONObject.quote(_homeAdd) +",";
			userStr = userStr + "\"WorkAdd\":"+ JSONObject.quote(_workAdd) +",";
			userStr = userStr + "\"DepName\":"+ JSONObject.quote(_depName) +",";
			userStr = userStr + "\"Position\":"+ JSONObject.quote(_position) +",";
			userStr = userStr + "\"Sex\":"+ JSONObject.quote(_sex) +"}";
			String id = currUser.getId();
			String urlString = "http://www.service.example//Services/UserAgent.aspx";
			Map<String, String> param = CommTool.getParam();
			param.put("methodName", "SaveUser");
			param.put("user", userStr);
			param.put("userID", id);
			// This call sits outside the try, but reading its result is inside it, so a missing or
			// unparsable reply ends in the catch toast.
			JSONObject jsonObject = JsonTool.doPost(urlString, param);
			try {
				// IsSuccess counts as true only when its text is "true" in any case; anything else
				// takes the failure toast with the server's Message.
				boolean result = Boolean.valueOf(jsonObject.getString("IsSuccess"));
				String message = jsonObject.getString("Message");
				
				if(result){
					
					// The cached row is rebuilt from the edited values plus the fields currUser
					// already held, so nothing that this screen does not show is lost.
					Map<String,String> cols = new HashMap<String,String>();
					cols.put("ID", id);
					cols.put("UserSign", currUser.getUserSign());
					cols.put("UserNickName", _userNickName);
					cols.put("UserRealName", _userRealName);
					cols.put("Email", _email);
					cols.put("MobNum", _mobNum);
					cols.put("QQ", _qq);
					cols.put("Birthday", _birthday);
					// The password is read from a fresh UserCache lookup rather than from
					// currUser.
					cols.put("Password", UserCache.getInstance().getUser(EditUserActivity.this, "user_info_cache").getPassword());
					cols.put("ComName", _comName);
					cols.put("HomeAdd", _homeAdd);
					cols.put("WorkAdd", _workAdd);
					cols.put("DepName", _depName);
					cols.put("Position", _position);
					cols.put("Sex", _sex);
					cols.put("SinaWB", currUser.getSinaWB());
					cols.put("UserType",currUser.getUserType());
					//缓存至本地
	        		DatabaseHelper dbHelper = DatabaseHelper.getInstance(EditUserActivity.this);
	        		SQLiteDatabase db = dbHelper.getWritableDatabase();
	        		//清空原有数据
	        		db.execSQL("delete from User_Info");
					//插入新数据
					String cols_str="";
					String vals_str="";
					// Column names and values come from the same key array in one pass, so each ?
					// placeholder lines up with its value whatever order the HashMap gives.
					Object[] keys = cols.keySet().toArray();
					Object[] vals = new Object[keys.length];
					for(int i=0;i<keys.length;i++)
					{
						cols_str=cols_str + keys[i].toString() + ",";
						vals_str=vals_str + "?,";
						vals[i] = cols.get(keys[i].toString());
					}
					// Each loop step appends a trailing comma, and this drops the last one. cols
					// always has 17 entries, so the string is never empty here.
					cols_str=cols_str.substring(0,cols_str.length()-1);
					vals_str=vals_str.substring(0,vals_str.length()-1);
					
					String sql="insert into User_Info(" +cols_str+ ") values(" +vals_str+")";
					
					db.execSQL(sql, vals);
					db.close();
					dbHelper.close();	
					UserCache.getInstance().clearCache();
					
					Toast.makeText(EditUserActivity.this, "用户信息修改成功！", Toast.LENGTH_LONG).show();
					EditUserActivity.this.finish();
				}
				else
					Toast.makeText(EditUserActivity.this, "用户信息修改失败："+message, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(EditUserActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();  
			}
		}		
	}
	
	class ChangePasswordClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			EditPassDialog dialog = new EditPassDialog(EditUserActivity.this);
			Window window = dialog.getWindow();    
	        // 背景模糊    
	        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,    
	                                 WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
	        dialog.show(); 
			
		}
	}

	//选项时间，日期等类似 本类中重写此方法
	@Override
	protected Dialog onCreateDialog(int id) {
			// The id argument is ignored, so every managed dialog this activity shows is a date
			// picker seeded from mYear, mMonth and mDay.
			return new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
		
	}
}

/*
 * Collects a registration form, checks it on the UI thread, builds a JSON user string by
 * concatenation and posts it in the background. On success it logs in right away with the same
 * user name and hashed password, copies the returned user row into the local User_Info table, and
 * then finishes the activity. Control runs submitClickListener.onClick, then RegistrationTask and
 * registion, then onPostExecute, LoginTask, login and finish. The birthday field is filled only by
 * a date picker, reached through a Handler message and showDialog. mYear, mMonth and mDay carry
 * the picker state between onCreate, the date listener and onCreateDialog.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.tool.CheckTool;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;
import sellevo.aih.tool.MD5;
import sellevo.aih.tool.SystemControl;

public class RegistrationActivity extends Activity 
{
	/**
	 * Set to InputType.TYPE_NULL in onCreate, so its text comes only from updateDateDisplay.
	 */
	public EditText Birthday_et;
	public CheckBox sendStateCheckbox;
	public EditText UserSign_et,UserNickName_et,UserRealName_et,Email_et,MobNum_et,QQ_et,Password_et,Passwordcf_et,ComName_et,HomeAdd_et,WorkAdd_et
	,DepName_et,Position_et;
	public RadioGroup Sex_rg;
	private TextView Submit_btn;
	/**
	 * Together with mMonth and mDay, this holds the picker date: it is seeded with today in
	 * onCreate and overwritten on each date pick. mMonth is 0-based, as Calendar.MONTH and
	 * DatePicker use.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
    private TextView xieyi_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.registration);
		// Seeding with today makes the first picker dialog open on the current date.
		final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DATE);
		Birthday_et = (EditText)findViewById(R.id.Birthday_et);
		UserSign_et = (EditText)findViewById(R.id.UserSign_et);
		UserNickName_et = (EditText)findViewById(R.id.UserNickName_et);
		UserRealName_et = (EditText)findViewById(R.id.UserRealName_et);
		Email_et = (EditText)findViewById(R.id.Email_et);
		MobNum_et = (EditText)findViewById(R.id.Mobnum_et);
		QQ_et = (EditText)findViewById(R.id.QQ_et);
		Password_et = (EditText)findViewById(R.id.Password_et);
		Passwordcf_et = (EditText)findViewById(R.id.PasswordCf_et);
		ComName_et = (EditText)findViewById(R.id.ComName_et);
		HomeAdd_et = (EditText)findViewById(R.id.HomeAdd_et);
		WorkAdd_et = (EditText)findViewById(R.id.WorkAdd_et);
		DepName_et = (EditText)findViewById(R.id.DepName_et);
		Position_et = (EditText)findViewById(R.id.Position_et);
		sendStateCheckbox =(CheckBox)findViewById(R.id.sendStateCheckbox);
		Sex_rg = (RadioGroup)findViewById(R.id.Sex_rg);
		Submit_btn = (TextView)findViewById(R.id.reg_submit_btn);
		Submit_btn.setOnClickListener(new submitClickListener());
		// TYPE_NULL keeps the soft keyboard from opening, and a tap opens the date picker instead.
		Birthday_et.setInputType(InputType.TYPE_NULL);
		Birthday_et.setOnClickListener(new DatePickerListener());	
		xieyi_tv = (TextView)findViewById(R.id.xieyi_tv);
		xieyi_tv.setOnClickListener(new XyClickListener());
	}
	/**
	 * Runs registion off the UI thread with the JSON string given to the constructor; any
	 * arguments passed to execute are ignored.
	 */
	class RegistrationTask extends AsyncTask<String, String, Boolean>{
	String param;
	
	RegistrationTask(String param){
		this.param = param;
	}
	
		@Override
		protected Boolean doInBackground(String... arg0) {
			return RegistrationActivity.this.registion(param);
		}
		protected void onPreExecute (){
			super.onPreExecute();
		}
        protected void onPostExecute (Boolean aBoolean){
        	super.onPostExecute(aBoolean);
        	// Only a successful registration starts the automatic login. A failure keeps the
        	// activity open, so the user can edit the form and submit again.
        	if(aBoolean){
        		Toast.makeText(RegistrationActivity.this, "注册成功！您可以使用新帐号登录啦", Toast.LENGTH_LONG).show();
        		//登录功能
        		new LoginTask().execute();
        		
        	}else{
        		Toast.makeText(RegistrationActivity.this, "注册失败", Toast.LENGTH_LONG).show();
        	}
        }
        protected void onCancelled (){
        	super.onCancelled();
        }
		
	}
	/**
	 * Puts the whole JSON string, URL-encoded, under key "user" in the map from CommTool.getParam,
	 * posts it with JsonTool.doPostUrl and reads the "IsSuccess" string. Boolean.valueOf gives
	 * true only for "true" in any case, so any other text gives false. Any exception thrown while
	 * encoding, posting or reading the reply is printed and also yields false.
	 */
	private boolean registion(String param) {
		
		String url = "http://www.vendor.example//Services/NewUser.aspx";
		boolean result = false;

		Map<String, String> map = CommTool.getParam();
		try {
			map.put("user", URLEncoder.encode(param, "utf-8"));
			JSONObject obj = JsonTool.doPostUrl(url, map);
			String IsSuccess = obj.getString("IsSuccess");
			result = Boolean.valueOf(IsSuccess);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	// escapes a value for use inside a JSON string literal
	private static String jsonEscape(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	class submitClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) 
		{
			// The agreement checkbox is checked first; when it is unchecked, only a toast is shown
			// and no field is read.
			if(!sendStateCheckbox.isChecked())
			{
				Toast.makeText(RegistrationActivity.this, "需确认协议内容才可以注册", Toast.LENGTH_LONG).show();
			}
			else
			{
	   		 // Only the first six fields are trimmed; birthday, both passwords and the remaining
	   		 // fields are kept exactly as typed, so spaces in a password count.
	   		 String _userSign = UserSign_et.getText().toString().trim();
			 String _userNickName = UserNickName_et.getText().toString().trim();
	   		 String _userRealName = UserRealName_et.getText().toString().trim();
	   		 String _email = Email_et.getText().toString().trim();
	   		 String _mobNum = MobNum_et.getText().toString().trim();
	   		 String _qq = QQ_et.getText().toString().trim();
	   		 String _birthday = Birthday_et.getText().toString();
	   		 String _password = Password_et.getText().toString();
	   		 String _passwordcf = Passwordcf_et.getText().toString();
	   		 String _comName = ComName_et.getText().toString();
	   		 String _homeAdd = HomeAdd_et.getText().toString();
	   		 String _workAdd = WorkAdd_et.getText().toString();
	   		 String _depName = DepName_et.getText().toString();
	   		 String _position = Position_et.getText().toString();
	   		 String _sex="";
	   		
				 // getCheckedRadioButtonId returns -1 when no button is checked, so _sex then
				 // stays empty.
				 if(Sex_rg.getCheckedRadioButtonId()>0)
				 {
	        		RadioButton sex_rb = (RadioButton)Sex_rg.findViewById(Sex_rg.getCheckedRadioButtonId());
	        		_sex = sex_rb.getText().toString();
				}
				
				// Required fields are the user sign, real name, email and both password fields;
				// nickname, mobile, QQ and the rest may be left empty.
				if(_userSign.equals("")||_userRealName.equals("")||_email.equals("")||_password.equals("")||_passwordcf.equals(""))
				{
					Toast.makeText(RegistrationActivity.this, "请先将必填项填写完整", Toast.LENGTH_LONG).show();		
				}
				else
				{
					if(!_password.equals(_passwordcf))
					{
						Toast.makeText(RegistrationActivity.this, "两次密码输入不正确", Toast.LENGTH_LONG).show();
					}
					else
					{
						// The checks run in order and the first failure shows its toast and stops.
						// The mobile number is checked only when it is not empty.
						CheckTool checker = new CheckTool();
						if(checker.ChineseCheck(_userSign))
						{
							Toast.makeText(RegistrationActivity.this, "用户名不能包含中文", Toast.LENGTH_LONG).show();
						}
						else if(!checker.PassWordCheck(_password))
						{
							Toast.makeText(RegistrationActivity.this, "密码需6位以上，包含字母和数字", Toast.LENGTH_LONG).show();
						}
						else if(!checker.isEmail(_email))
						{
						
							Toast.makeText(RegistrationActivity.this, "请输入有效的邮箱地址", Toast.LENGTH_LONG).show();
						}
						else if(!_mobNum.equals("") && !checker.isMobileNO(_mobNum))
						{
							Toast.makeText(RegistrationActivity.this, "请输入有效的手机号", Toast.LENGTH_LONG).show();
						}
						else
						{
							// Every typed value goes through jsonEscape, so a quote in the input
							// cannot end a JSON string early. The password is sent only as
							// MD5.getDigest output, and the device id from SystemControl fills the
							// "serial" key.
							String telephoneId = SystemControl
									.getTelephoneId(RegistrationActivity.this);
							String userStr = "{\"UserSign\":\""+jsonEscape(_userSign)+
							"\",\"UserNickName\":\""+jsonEscape(_userNickName)+
							"\",\"UserNickName\":\""+jsonEscape(_userNickName)+"\",";
							userStr += "\"UserRealName\":\""+jsonEscape(_userRealName)+
							"\",\"Email\":\""+jsonEscape(_email)+
							"\",\"MobNum\":\""+jsonEscape(_mobNum)+
							"\",\"QQ\":\""+jsonEscape(_qq)+"\",";
							userStr += "\"Birthday\":\""+jsonEscape(_birthday)+
							"\",\"Password\":\""+MD5.getDigest(_password)+
							"\",\"CompanyName\":\""+jsonEscape(_comName)+
							"\",\"HomeAdd\":\""+jsonEscape(_homeAdd)+"\",";
							userStr += "\"WorkAdd\":\""+jsonEscape(_workAdd)+
							"\",\"DepName\":\""+jsonEscape(_depName)+
							"\",\"serial\":\""+telephoneId+
							"\",\"Position\":\""+jsonEscape(_position)+
							"\",\"Sex\":\""+jsonEscape(_sex)+"\"}";
							// The request runs asynchronously; the result arrives in
							// RegistrationTask.onPostExecute.
							new RegistrationTask(userStr).execute();
						}
					}		
				}
			}}}
	
	class DatePickerListener implements View.OnClickListener{

		@Override
		public void onClick(View view) 
		{
			// The what value is never read; any message sent to dateandtimeHandler opens the
			// picker.
			Message msg = new Message();
			msg.what = 0;
	        dateandtimeHandler.sendMessage(msg);
		}
		
	}
	//-- 日期选择器定义 开始 --//
		
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() 
		{
	            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	            {
	            	mYear = year;
	            	mMonth = monthOfYear;
	            	mDay = dayOfMonth;
	                updateDateDisplay();
	            }
	        };
	            
	/**
	 * Formats as year-month-day, adding 1 to the 0-based month and zero-padding month and day.
	 * Example: mMonth 2 and mDay 5 give "-03-05" after the year.
	 */
	private void updateDateDisplay() 
	{
	    Birthday_et.setText(
	        new StringBuilder()
	        	.append(mYear).append("-")
	            .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
	            .append((mDay < 10) ? "0" + mDay : mDay));
	}
		
	/**
	 * Every message calls showDialog(1), which leads to onCreateDialog on the UI thread.
	 */
	Handler dateandtimeHandler = new Handler() 
	{
	   	@Override
	    public void handleMessage(Message msg) 
	   	{
	    	showDialog(1);
	    }
	};
		
	/**
	 * The id is ignored. A managed dialog is created only on the first showDialog for an id and
	 * then reused, so the fields set the picker's start date only that first time; after that the
	 * dialog keeps the user's last pick.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    return new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
	}
		
	//-- 日期选择器定义 结束 --//
	
	
	private boolean login() {
    	// Posts ValidateUser with the trimmed user sign and the MD5 digest of the password field.
    	// The values are read from the views at the moment the task runs, not from the string that
    	// was registered.
    	String url = "http://www.vendor.example//Services/UserAgent.aspx";
            	
    	Map<String,String> param =  CommTool.getParam();
    	param.put("methodName", "ValidateUser");
    	param.put("userName", UserSign_et.getText().toString().trim());
    	param.put("password",MD5.getDigest(Password_et.getText().toString()));
    	
    	JSONObject jsonObject =  JsonTool.doPostUrl(url, param);
    	boolean result = false;
    	
    	try{
    		// On success this turns on auto login, takes element 0 of Value.data and copies 17 of
    		// its fields into a column map.
    		boolean IsSuccess = Boolean.valueOf(jsonObject.getString("IsSuccess"));
    		if(IsSuccess ){
    			AutoLoginCache.setupAutoLogin(this, "is_auto_login_cache", true);
    			
    			//缓存用户信息
    			JSONArray arr = jsonObject.getJSONObject("Value").getJSONArray("data");
    			JSONObject user_obj = arr.getJSONObject(0);
    			
    			Map<String,String> cols = new HashMap<String,String>();
    			cols.put("ID", user_obj.getString("ID"));
    			cols.put("UserSign", user_obj.getString("UserSign"));
    			cols.put("UserNickName", user_obj.getString("UserNickName"));
    			cols.put("UserRealName", user_obj.getString("UserRealName"));
    			cols.put("Email", user_obj.getString("Email"));
    			cols.put("MobNum", user_obj.getString("MobNum"));
    			cols.put("QQ", user_obj.getString("QQ"));
    			cols.put("Birthday", user_obj.getString("Birthday"));
    			cols.put("Password", user_obj.getString("Password"));
    			// The reply key CompanyName is stored in the local column ComName.
    			cols.put("ComName", user_obj.getString("CompanyName"));
    			cols.put("HomeAdd", user_obj.getString("HomeAdd"));
    			cols.put("WorkAdd", user_obj.getString("WorkAdd"));
    			cols.put("DepName", user_obj.getString("DepName"));
    			cols.put("Position", user_obj.getString("Position"));
    			cols.put("SinaWB", user_obj.getString("SinaWB"));
    			cols.put("UserType", user_obj.getString("UserType"));
    			cols.put("Sex", user_obj.getString("Sex"));
    			
    			DatabaseHelper helper = DatabaseHelper.getInstance(this);
    			SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();
    			// Clearing the table first leaves User_Info holding only the user who just logged
    			// in.
    			sqliteDatabase.execSQL("delete from User_Info");
    			String cols_str = "";
    			String vals_str = "";
    			// Column names and ? placeholders are built from the map keys in HashMap iteration
    			// order. vals is filled in the same loop, so each value stays aligned with its
    			// column whatever that order is. With two keys, for example, this gives
    			// "ID,Email," and "?,?,", which are then trimmed.
    			Object[] keys = cols.keySet().toArray();
    			Object[] vals = new Object[keys.length];
    			
    			for(int i=0;i<keys.length;i++){
    				cols_str += keys[i].toString() + ",";
    				vals_str += "?,";
    				vals[i] = cols.get(keys[i].toString());
    			}
    			
    			// Drops the trailing comma; the map always has 17 keys, so the strings are never
    			// empty here.
    			cols_str = cols_str.substring(0,cols_str.length()-1);
    			vals_str = vals_str.substring(0,vals_str.length()-1);
    			String sql = "insert into User_Info("+cols_str+") values("+vals_str+")";
    			sqliteDatabase.execSQL(sql, vals);
    			sqliteDatabase.close();
    			helper.close();
    			
    			//清空用户缓存
    			UserCache.getInstance().clearCache();
    			
    		
    			result = true;
    		}else{
    			//禁用自动登录
    			AutoLoginCache.setupAutoLogin(this, "is_auto_login_cache", false);
    			result = false;
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	return result;
    }
	
	/**
	 * Runs login in the background and finishes the activity whatever the login result.
	 */
	class LoginTask extends AsyncTask<String, String, Boolean>{

		@Override
		protected Boolean doInBackground(String... strings) {
			return RegistrationActivity.this.login();
		}
		protected void onPreExecute (){
			super.onPreExecute();
		}
		protected void onPostExecute (Boolean aBoolean){
			super.onPostExecute(aBoolean);
			finish();
		}
		protected void onCancelled () {
			super.onCancelled();
		}
		
	}
	//跳转到协议说明界面
	class XyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) 
		{
			// Opens XieYiActivity on top of this activity, so the registration form stays as it is
			// underneath.
			Intent intent = new Intent();
			intent.setClass(RegistrationActivity.this,XieYiActivity.class);
			startActivity(intent);
		
		}
		
	}
}

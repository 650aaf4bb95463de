/*
 * A login dialog with name and password fields. Login checks that both are filled, then runs
 * LoginTask, whose background login() posts the trimmed name and an MD5 digest of the password. On
 * success it sets the auto-login flag and replaces the User_Info table with the first user record
 * from the reply. It then clears UserCache and closes the dialog. On rejection it clears the flag
 * and shows a toast; Cancel just closes the dialog.
 */
package sellevo.aih;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;
import sellevo.aih.tool.MD5;

public class LoginDialog extends Dialog {

	private EditText loginNameEt;
	private EditText loginPwdEt;
	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoginDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Window title requests
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		loginNameEt = (EditText)findViewById(R.id.login_name_et);
		loginPwdEt = (EditText)findViewById(R.id.login_pwd_et);
		TextView loginBtn = (TextView)findViewById(R.id.login_tv);
		loginBtn.setOnClickListener(new loginClickListener());

		TextView cancelBtn = (TextView)findViewById(R.id.cancel_tv);
		cancelBtn.setOnClickListener(new cancelClickListener());
    }

	class loginClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Checks the untrimmed text, so a name of only spaces passes here and is sent as an
			// empty string after login() trims it.
			if("".equals(loginNameEt.getText().toString())){
				Toast.makeText(getContext(), "未填写用户名", Toast.LENGTH_LONG).show();
			}else if("".equals(loginPwdEt.getText().toString())){
				Toast.makeText(getContext(), "未填写密码", Toast.LENGTH_LONG).show();
			}else{
				 new LoginTask().execute();
			}
		}

	}

	class cancelClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			LoginDialog.this.cancel();
		}

	}

	class LoginTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... strings) {
			return login();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Never null, because login returns a primitive boolean. False covers rejected
			// credentials as well as network and parse errors.
			if(aBoolean){
				LoginDialog.this.cancel();
			}else{
				Toast.makeText(getContext(), "用户名或密码不对", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	private boolean login(){
		String url="http://www.server.example//Services/UserAgent.aspx";
		Map<String,String> params=CommTool.getParam();
		params.put("methodName","ValidateUser");
		params.put("userName",loginNameEt.getText().toString().trim());
		params.put("password",MD5.getDigest(loginPwdEt.getText().toString()));
		// A null reply makes the getString below throw; the catch then returns false and leaves
		// the auto-login flag unchanged.
		JSONObject returnData=JsonTool.doPostUrl(url,params);
		JSONArray arr=null;
		boolean res=false;
		try{
			// Boolean.valueOf is true only for "true", ignoring case.
			res =Boolean.valueOf(returnData.getString("IsSuccess"));
			if(res){
				// 保存自动登录标志
				AutoLoginCache.setupAutoLogin(getContext(),
						"is_auto_login_cache", true);
				// 从服务器中获得信息
				arr = returnData.getJSONObject("Value")
						.getJSONArray("data");
				// Only the first user record in data is used.
				JSONObject user_obj = arr.getJSONObject(0);
				// 缓存数据
				Map<String, String> cols = new HashMap();
				cols.put("ID", user_obj.getString("ID"));
				cols.put("UserSign", user_obj.getString("UserSign"));
				cols.put("UserNickName", user_obj.getString("UserNickName"));
				cols.put("UserRealName", user_obj.getString("UserRealName"));
				cols.put("Email", user_obj.getString("Email"));
				cols.put("MobNum", user_obj.getString("MobNum"));
				cols.put("QQ", user_obj.getString("QQ"));
				cols.put("Birthday", user_obj.getString("Birthday"));
				cols.put("Password", user_obj.getString("Password"));
				cols.put("ComName", user_obj.getString("CompanyName"));
				cols.put("HomeAdd", user_obj.getString("HomeAdd"));
				cols.put("WorkAdd", user_obj.getString("WorkAdd"));
				cols.put("DepName", user_obj.getString("DepName"));
				cols.put("Position", user_obj.getString("Position"));
				cols.put("SinaWB", user_obj.getString("SinaWB"));
				cols.put("UserType", user_obj.getString("UserType"));
				cols.put("Sex", user_obj.getString("Sex"));

				DatabaseHelper helper = DatabaseHelper.getInstance(getContext());
				SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

				// 清空用户表
				String sql = "delete from User_Info";
				// Deleting every row keeps the table to the one logged-in user.
				sqliteDatabase.execSQL(sql);
				String cols_str = "";
				String vals_str = "";
				// Column names and "?" placeholders are built from the same key array, so vals[i]
				// always matches keys[i]. For keys ID and Sex this gives "ID,Sex" and "?,?".
				Object[] keys = cols.keySet().toArray();
				Object[] vals = new Object[keys.length];
				for (int i = 0; i < keys.length; i++) {
					cols_str += keys[i].toString() + ",";
					vals_str += "?,";
					vals[i] = cols.get(keys[i].toString());
				}
				// Removes the trailing comma; the map always has 17 entries, so the strings are
				// never empty.
				cols_str = cols_str.substring(0, cols_str.length() - 1);
				vals_str = vals_str.substring(0, vals_str.length() - 1);
				sql = "insert into User_Info("
						+ cols_str + ") values(" + vals_str + ")";

				// Values are bound to the placeholders rather than joined into the SQL text.
				sqliteDatabase.execSQL(sql, vals);
				// 关闭数据连接
				sqliteDatabase.close();
				helper.close();
				// Runs only after the insert succeeded.
				UserCache.getInstance().clearCache();
				return true;
			}else{
				// A rejected login turns auto-login off.
				AutoLoginCache.setupAutoLogin(getContext(),
						"is_auto_login_cache", false);
				return false;
			}

		}catch (Exception e){
			// Any JSON or database error falls through to return false.
			e.printStackTrace();
		}

		return false;
	}
}

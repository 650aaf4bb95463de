/*
 * Shows a title-less dialog in which the signed-in user changes their password. The confirm
 * listener copies both fields into _password_ori and _password_new, then checks them against the
 * cached UserInfo and CheckTool's password rule. Only when every check passes does it start an
 * EditTask, which runs edit off the UI thread. edit posts both digests to the user service and, on
 * success, clears UserCache and writes the new digest into the local User_info row. onPostExecute
 * toasts the outcome and closes the dialog only on success.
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
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.UserInfo;
import sellevo.aih.tool.CheckTool;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;
import sellevo.aih.tool.MD5;

/**
 * 修改密码
 */
public class EditPassDialog extends Dialog {

	public EditPassDialog(Context context) {  
        super(context);  
    } 
	
	public ImageButton editpass_confirm_Btn;
	public ImageButton editpass_cancel_Btn;
    private EditText editpass_ori_et;
    private EditText editpass_new_et;
	private String _password_ori;
	private String _password_new;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.edit_password);
        /** 旧密码*/ 
        editpass_ori_et=(EditText)findViewById(R.id.editpass_ori);
        /** 新密码*/ 
        editpass_new_et=(EditText)findViewById(R.id.editpass_new);
        /**提交*/
		editpass_confirm_Btn = (ImageButton) findViewById(R.id.editpass_confirm_Btn);
		editpass_confirm_Btn.setOnClickListener(new confirmClickListener());
		/**取消*/
		editpass_cancel_Btn = (ImageButton) findViewById(R.id.editpass_cancel_Btn);
		editpass_cancel_Btn.setOnClickListener(new cancelClickListener());
	}
	
	class cancelClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			cancel();
		}
	}
	
	class confirmClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// These captured values are read again later by edit on the background thread, so the
			// fields act as the hand-off between the listener and EditTask.
			_password_ori=editpass_ori_et.getText().toString();
			_password_new=editpass_new_et.getText().toString();
			// currUser supplies both the stored password digest for the old-password check and the
			// id passed to EditTask.
			UserInfo currUser = UserCache.getInstance().getUser(getContext(),"user_info_cache"); 
			CheckTool checker = new CheckTool();
			// The empty checks come first, so no digest is computed for blank input. The text is
			// not trimmed, so a field holding only spaces counts as filled.
			if("".equals(_password_ori) || "".equals(_password_new))
			{
				Toast.makeText(EditPassDialog.this.getContext(), "请将旧、新密码填写完整", Toast.LENGTH_LONG).show();
			}
			else if(!MD5.getDigest(_password_ori).equals(currUser.getPassword())){
				Toast.makeText(EditPassDialog.this.getContext(), "旧密码输入错误", Toast.LENGTH_LONG).show();
			}
			else if(!checker.PassWordCheck(_password_new))
			{
				Toast.makeText(EditPassDialog.this.getContext(), "新密码需6位以上，包含字母和数字", Toast.LENGTH_LONG).show();
			}
			else
			{	
				// A new task is built on every valid click, because an AsyncTask instance can be
				// executed only once.
				new EditTask(currUser.getId()).execute();		
			}
		}
	}
	
	/**
	 * The String varargs of execute are unused; the user id reaches doInBackground through the
	 * constructor instead.
	 */
	class EditTask extends AsyncTask<String,String,Boolean>
	{
		String userId;
		EditTask(String ID)
		{
			this.userId = ID;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			return edit(userId);
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
			if(result) {
				Toast.makeText(EditPassDialog.this.getContext(), "密码修改成功", Toast.LENGTH_LONG).show();
				EditPassDialog.this.cancel();
			}
			else
				Toast.makeText(EditPassDialog.this.getContext(), "密码修改失败", Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		
	}
	
	/**
	 * Returns the server's IsSuccess flag and returns false on any exception, including network,
	 * JSON or database errors.
	 */
	private boolean edit(String userId)
	{	boolean result;
		String urlString = "http://www.service.example//Services/UserAgent.aspx";
		Map<String, String> param = CommTool.getParam();
		param.put("methodName", "ChangeUserPassword");
		param.put("originPassword", MD5.getDigest(_password_ori));
		param.put("newPassword", MD5.getDigest(_password_new));
		param.put("userID", userId);
		try {
			JSONObject jsonObject = JsonTool.doPost(urlString, param);
			// Boolean.valueOf yields true only for the text "true" in any case. For example,
			// "True" counts as success, while "1" or "yes" count as failure.
			result = Boolean.valueOf(jsonObject.getString("IsSuccess"));
			// getString throws when Message is absent, so such a reply makes the method return
			// false even if IsSuccess was true.
			String message = jsonObject.getString("Message");
			if(result)
			{
				UserCache.getInstance().clearCache();
				String sql = "update User_info set Password=? where id=?";
				//缓存至本地
				DatabaseHelper dbHelper = new DatabaseHelper(this.getContext());
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// The local row receives the same digest that was sent as newPassword, which keeps
				// the local copy consistent with the check in the confirm listener.
				db.execSQL(sql, new Object[]{MD5.getDigest(_password_new), userId});
				db.close();
				dbHelper.close();
			}
			return result;
		} catch (Exception e) {
			return false;
		}
	
	}
    
}

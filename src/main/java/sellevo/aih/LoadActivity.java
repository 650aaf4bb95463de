/*
 * Shows a full-screen splash with a looping frame animation, then runs the startup checks in
 * CheckTask. If there is no network, a dialog first lets the user quit or continue anyway.
 * CheckTask first updates the auto-login flag from the system settings and cached user. It then
 * copies the bundled zipped database to the SD card if needed and queries the server with the
 * device serial. Finally it opens HelpActivity on first use, or starts the init service and
 * MainActivity, and closes this screen.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.SystemConst;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.JsonTool;
import sellevo.aih.tool.SystemControl;

/**
 * 启动模块
 */
public class LoadActivity extends Activity {
	private ImageView loadHelpImageView;
	/**
	 * Kept as a field so the exit dialog can stop the same animation that onCreate started.
	 */
	private AnimationDrawable animationDrawable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.load);// 启动画面
		loadHelpImageView = (ImageView) findViewById(R.id.loadHelpImageView);
		loadHelpImageView.setBackgroundResource(R.anim.progress_round);
		animationDrawable = (AnimationDrawable) loadHelpImageView.getBackground();
		// Posted to the view's queue so start runs once the view is attached; starting it directly
		// in onCreate can leave only the first frame showing.
		loadHelpImageView.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		if(SystemControl.isNetworkAvailable(this) == false){
			showDailog();
		}else{
			new CheckTask().execute();
		}
	}

	/**
	 * Not cancelable, so Back cannot dismiss it: "是" stops the animation and closes the app, "否"
	 * runs the startup checks despite having no network.
	 */
	private void showDailog(){
		new AlertDialog.Builder(this).setMessage("手机目前暂无网络，邮件服务不能使用，是否退出程序")
		.setCancelable(false).setPositiveButton("是",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				animationDrawable.stop();
				finish();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new CheckTask().execute();
			}
		}).create().show();
	}

	/**
	 * @Title: openDatabase
	 * @Description: 从原始资源的zip中取出数据库文件allinhand.db 拷贝到SD卡的DB目录。如果存在则无需拷贝
	 * @return void
	 */
	 private void openDatabase(){
	 // Any failure (no card, write error, bad archive) is printed and swallowed, so startup still
	 // continues; because the copy depends on allinhand.db being absent, the next launch tries
	 // again.
	 try {
	 //	 判断是否有SD卡
	 if(CommTool.existSDcard()){
		 // 取得DB目录路径
		 String path = CommTool.DATABASE_PATH;
		 File dir = new File(path);
		 // 如果DB目录不存在则创建
		 if (!dir.exists()) {
			 // mkdir creates only the last directory level, so the parent of DATABASE_PATH must
			 // already exist.
			 dir.mkdir();
		 }
		 File  dbFile = new File(path, "allinhand.db");
		 // An existing allinhand.db is never replaced, even if the bundled copy differs.
		 if (!dbFile.exists()) {
			 // 取得原始数据（数据库文件）
			 InputStream is = this.getResources().openRawResource(R.raw.allinhand);
			 // 先拷贝到临时文件，完整后再改名：中途失败（如存储已满）不留下不完整的数据库，下次启动重新拷贝
			 File tmpFile = new File(path, "allinhand.db.tmp");
			 FileOutputStream fos = new FileOutputStream(tmpFile);
			 try {
				 // Only the first zip entry is copied: reads through the ZipInputStream return -1
				 // at that entry's end. An empty archive gives a null entry, so getSize throws;
				 // the finally closes the streams and the outer catch absorbs the error.
				 ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(is));
				 ZipEntry zipEntry = zipInputStream.getNextEntry();
				 BufferedInputStream bufferedInput = new BufferedInputStream(zipInputStream);
				 byte[] dataByte = new byte[8192];
				 int readLength = 0;
				 int availableSize = (int)zipEntry.getSize();
				 // Each pass writes exactly readLength bytes, so a final partial chunk of, say,
				 // 300 bytes is not padded to 8192.
				 while ((readLength = bufferedInput.read(dataByte)) != -1) {
					 fos.write(dataByte, 0, readLength);
				 }
			 } finally {
				 fos.close();
				 is.close();
			 }
			 // Reached only if the copy finished without throwing. On failure the .tmp file stays,
			 // and the next launch's FileOutputStream overwrites it from the start.
			 tmpFile.renameTo(dbFile);
		 }
	 }
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 }
	 /**
	  * AsyncTask order: onPreExecute on the UI thread, doInBackground on a worker, then
	  * onPostExecute on the UI thread.
	  */
	 class CheckTask extends AsyncTask<String, Integer, String>{

	 /**
	  * If auto-login is not 1, the stored flag is left as it was.
	  */
	 @Override
	 protected void onPreExecute() {
		 //得到系统参数设置缓存数据表的信息
		 SystemConst systemConst = SystemConstCache.getInstance().getSystemConst(LoadActivity.this,
				 "system_const_cache");

		 //判断系统参数是否设置了系统启动时是自动登录
		 if(1 == systemConst.getAutoLogin()){
			 //判断用户信息缓存文件中是否有用户的信息
			 if(!"".equals(UserCache.getInstance().getUser(LoadActivity.this,
					 "user_info_cache").getId())){//有缓存的用户信息，把保存自动登录的标志设为true
				 AutoLoginCache.setupAutoLogin(LoadActivity.this,
						 "is_auto_login_cache",true);
			 }else{//没有缓存用户信息，把保存的自动登录标志设为false
				 AutoLoginCache.setupAutoLogin(LoadActivity.this,
						 "is_auto_login_cache",false);
			 }

		 }

	 }

	 @Override
	 protected void onCancelled() {
		 super.onCancelled();

	 }
	 @Override
	 protected void onPostExecute(String result) {
		 super.onPostExecute(result);
		 boolean whetherFisrt = AutoLoginCache.whetherFirstInfo(LoadActivity.this);
		 // 第一次登陆
		 if (whetherFisrt) {
			 Intent localIntent = new Intent(LoadActivity.this, HelpActivity.class);
			 LoadActivity.this.startActivity(localIntent);
		 }
		 //非第一次登陆
		 else {
			// 启动初始化服务
			 Intent intent = new Intent("com.service.INITSERVICE");
			 // Makes the action-only service intent explicit to this app; Android 5.0 and later
			 // reject implicit service intents.
			 intent.setPackage(getPackageName());
			 LoadActivity.this.startService(intent);

			 Intent localIntent = new Intent(LoadActivity.this,MainActivity.class);
			 LoadActivity.this.startActivity(localIntent);
		}
		// Finishes in both branches so Back from the next screen does not return to the splash.
		LoadActivity.this.finish();
		}
		@Override
		protected String doInBackground(String... param) {
	 			 // The database copy runs before the server query; any exception leads to "false".
	 			 try {
					LoadActivity.this.openDatabase();
					if(!LoadActivity.this.isSubmintData()){
						return "true";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			return "false";
	 }
	 }
    /**
     * Sends the common parameters plus the device serial from SystemControl. Returns true only for
     * a non-null reply whose IsSuccess is "true" in any case; parseBoolean gives false for
     * anything else, and a network or JSON error also gives false.
     */
    private boolean isSubmintData(){

		boolean isSuccess = false;
		Map<String,String> params = CommTool.getParam();
		String url = "http://www.server.example//Services/SystemAgent.aspx";
        params.put("methodName", "GetContactInfoBySerial");
        params.put("serialNumber", SystemControl.getTelephoneId(this));

        try {
			JSONObject returnData = JsonTool.doPost(url, params);
			if(returnData != null){
				isSuccess = Boolean.parseBoolean(returnData.getString("IsSuccess"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
    }
}

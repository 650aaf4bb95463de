/*
 * Shows system settings from the cached SystemConst as five checkboxes, two text fields and two
 * spinners, and writes them back to the SystemConst table in a single UPDATE. Saving happens from
 * options menu item 1 and again on every onStop. After a successful write the cached entry is
 * removed, so the next getSystemConst call reloads it. The spinners offer fixed number arrays and
 * match stored values by string comparison.
 */
package sellevo.aih;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import sellevo.aih.db.DatabaseHelper;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.SystemConst;

public class ShezhiActivity  extends Activity
{
	private CheckBox Setup_zddl_cb,Setup_sfmrzc_cb,Setup_sfmrnc_cb,Setup_htfsfw_cb,Setup_sfhbyj_cb;
	private EditText shezhiMrzczEt;
	private EditText shezhiMrnczEt;
	private Spinner pinglvSpin;
	private Spinner tixingSpin;
	
	/**
	 * The spinner position indexes straight into PINGLV, saved as ScanFreq, and TIAOSHU, saved as
	 * NumRemind. Each array and its adapter must therefore keep the same order.
	 */
	private static final Integer[] PINGLV = {20,50,100,150,200};     
	private static final Integer[] TIAOSHU = {200,300,400,600,800};     
	private ArrayAdapter<Integer> pinglvAdapter;
	private ArrayAdapter<Integer> tixingAdapter;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shezhi);
		//添加到Activity集合
		ExitApplication.getInstance().addActivity(this);
		
		pinglvSpin = (Spinner)findViewById(R.id.pinglvSpin);
		pinglvAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, PINGLV);
		pinglvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    pinglvSpin.setAdapter(pinglvAdapter);
	    pinglvSpin.setOnItemSelectedListener(new PinglvSpinSelectListener());
	    pinglvSpin.setVisibility(View.VISIBLE);
	    
	    //设置为缓存中频率
	    SystemConst config = SystemConstCache.getInstance().getSystemConst(this,"system_const_cache");
	    // Compares string forms; for example, a getScanFreq of "100" matches index 2. A value not
	    // in the array leaves the spinner at position 0, and save would then write 20.
	    for(int i=0;i<PINGLV.length;i++){
	    	if(String.valueOf(PINGLV[i]).equals(config.getScanFreq())){
	    		pinglvSpin.setSelection(i);
	    		break;
	    	}
	    }
	    
	    tixingSpin = (Spinner)findViewById(R.id.tixingSpin);
	    
	    Setup_zddl_cb = (CheckBox)findViewById(R.id.Setup_zddl_cb);
	    Setup_sfmrzc_cb = (CheckBox)findViewById(R.id.Setup_sfmrzc_cb);
	    Setup_sfmrnc_cb = (CheckBox)findViewById(R.id.Setup_sfmrnc_cb);
	    Setup_htfsfw_cb = (CheckBox)findViewById(R.id.Setup_htfsfw_cb);
	    Setup_sfhbyj_cb = (CheckBox)findViewById(R.id.Setup_sfhbyj_cb);
	    
	    // 赋值查询
	    if("".equals(UserCache.getInstance().getUser(this, "user_info_cache").getId()) ){
			Setup_zddl_cb.setEnabled(false);
	    }else{
	    	Setup_zddl_cb.setEnabled(true);
		 	// getAutoLogin and getSendService are compared as ints, while the other flags are
		 	// compared as the string "1".
		 	if(1 == config.getAutoLogin()){
	 	    	Setup_zddl_cb.setChecked(true);
	 	    }
	    }
	    
	    if("1".equals(config.getNcAllowBlank())){
	    	Setup_sfmrnc_cb.setChecked(true);
	    }
	    
	    if("1".equals(config.getZcAllowBlank())){
	    	Setup_sfmrzc_cb.setChecked(true);
	    }
	    
	    if(1 == config.getSendService()){
	    	Setup_htfsfw_cb.setChecked(true);
	    }
	    
	    if(config.getMergeMail().equals("1")){
	    	Setup_sfhbyj_cb.setChecked(true);
	    }
	    
	    shezhiMrzczEt = (EditText)findViewById(R.id.shezhi_mrzcz_et);
	    shezhiMrzczEt.setText(config.getDefaultZC());
	    
	    shezhiMrnczEt = (EditText)findViewById(R.id.shezhi_mrncz_et);
	    shezhiMrnczEt.setText(config.getDefaultNC());
	    
	    tixingAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, TIAOSHU);
	    tixingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    tixingSpin.setAdapter(tixingAdapter);
	    tixingSpin.setOnItemSelectedListener(new TixingSpinSelectListener());
	    tixingSpin.setVisibility(View.VISIBLE);
	    for(int i=0;i<TIAOSHU.length;i++){
	    	if(String.valueOf(TIAOSHU[i]).equals(config.getNumRemind())){
	    		tixingSpin.setSelection(i);
	    		break;
	    	}
	    }
	} 
	
	 @Override
	   public boolean onCreateOptionsMenu(Menu menu) 
	   {
	       // Item id 1 is the only case handled in onOptionsItemSelected.
	       menu.add(0,1,1, "保存设置");
	       return super.onCreateOptionsMenu(menu);
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item)
	   {
	       switch (item.getItemId())
	       {
	       		case 1:
	       			save();
	       			break;
	       }
		   // Returns true for every item, so any selection counts as handled.
		   return true;
	   }
	   
	   private void save(){
		   	// *******手机设置界面********
			String AutoLogin = "0";
			String NcAllowBlank = "0";
			String ZCAllowBlank = "0";
			String IsSendService = "0";
			String MergeMail = "0";
			
			if (Setup_zddl_cb.isChecked()){
				AutoLogin = "1";
  		    }
			if (Setup_sfmrnc_cb.isChecked()){
				NcAllowBlank = "1";
  		    }
			if (Setup_sfmrzc_cb.isChecked()){
				ZCAllowBlank = "1";
  		    }
			if (Setup_htfsfw_cb.isChecked()){
				IsSendService = "1";
  		 	}
			if (Setup_sfhbyj_cb.isChecked()){
				MergeMail = "1";
  		 	}
			String DefaultZC = shezhiMrzczEt.getText().toString();
			String DefaultNC = shezhiMrnczEt.getText().toString();
			String ScanFreq = String.valueOf(PINGLV[pinglvSpin.getSelectedItemPosition()]);
			String NumRemind = String.valueOf(TIAOSHU[tixingSpin.getSelectedItemPosition()]);
			
			// The flags can only be "0" or "1" and the spinner values come from the fixed arrays,
			// so they are concatenated directly. The two typed defaults are bound as ? in the
			// order DefaultZC, then DefaultNC, matching the Object array. NCAllowBlank is written
			// quoted and ZCAllowBlank unquoted. With no WHERE clause, every row of SystemConst is
			// updated.
			String sql = "update SystemConst set "
					+"AutoLogin="+AutoLogin
					+",IsSendService="+IsSendService
					+",ScanFreq="+ScanFreq
					+",NumRemind="+NumRemind
					+",MergeMail="+MergeMail
					+",DefaultZC=?"
					+",NCAllowBlank='"+NcAllowBlank+"'"
					+",ZCAllowBlank="+ZCAllowBlank
					+",DefaultNC=?";
				
			DatabaseHelper helper = null;
			SQLiteDatabase sqliteDatabase = null;
			
			try{
				helper = DatabaseHelper.getInstance(this); 
				sqliteDatabase = helper.getWritableDatabase();
				sqliteDatabase.execSQL(sql, new Object[]{DefaultZC, DefaultNC});
				// The cache is dropped only after execSQL succeeds; on an exception the old cached
				// values stay in place.
				SystemConstCache.getInstance().removeSystemConst("system_const_cache");

				Toast.makeText(this, "系统设置保存成功", Toast.LENGTH_LONG).show();
			}catch (Exception e) {
				Toast.makeText(this, "系统设置保存失败", Toast.LENGTH_LONG).show();
			}finally{
				helper.closeAll(null, sqliteDatabase, helper);
			}
	   }
	   
	   	@Override
		protected void onStop() {
		   // Saving here stores the settings whenever the screen stops, even without the menu, and
		   // each time shows the result toast.
		   save();
		   super.onStop();
		}
	   
	   /**
	    * Both listeners do nothing; the selected positions are read only in save.
	    */
	   class PinglvSpinSelectListener implements AdapterView.OnItemSelectedListener{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
			
		} 
	   
	   class TixingSpinSelectListener implements AdapterView.OnItemSelectedListener{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
			
		   
	   }
}

/*
 * Shows two tabs built from the waitinfo and alreadyinfo layouts; only the waitinfo list is bound
 * here, filled from SysSendLogDao's wait-info query. onCreate builds the tabs, runs DuiLieTask
 * once under a spinner for the first load, and posts the task runnable. That runnable starts a
 * FreshTask every second until onDestroy removes it. Both tasks write the shared data field on a
 * background thread, then on the UI thread replace the list's adapter with a new one over the
 * result.
 */
package sellevo.aih;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import sellevo.aih.adapter.duilie.WaitInfoBean;
import sellevo.aih.adapter.duilie.WaitInfoBeanAdapter;
import sellevo.aih.db.dao.SysSendLogDao;

public class DuilieActivity extends TabActivity {

    TabHost tabHost;
    private ListView waitinfoListView; // 待发列表
    private List<WaitInfoBean> data;
    private WaitInfoBeanAdapter waitAdatapter;
    /**
     * Checked by each tick before it reschedules itself; false stops the chain.
     */
    private boolean run = true;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /** Add tabs, the hard way. */
        tabHost = this.getTabHost();
        // setup with the LocalActivityManager must run before addTab, and the two layouts are
        // inflated into the tab content view so that setContent can find their ids.
        tabHost.setup(this.getLocalActivityManager());
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.duilie_waitinfo,
                tabHost.getTabContentView());
        inflater.inflate(R.layout.duilie_alreadyinfo,
                tabHost.getTabContentView());
        Resources resource = this.getResources();
        String waitinfo = resource.getString(R.string.waitinfo);
        String alreadyinfo = resource.getString(R.string.alreadyinfo);
        tabHost.addTab(tabHost.newTabSpec("waitinfo").setIndicator(waitinfo)
                .setContent(R.id.waitinfoLinearLayout));
        tabHost.addTab(tabHost.newTabSpec("alreadyinfo")
                .setIndicator(alreadyinfo)
                .setContent(R.id.alreadyinfoLinearLayout));
        waitinfoListView = (ListView) findViewById(R.id.waitinfoListView);

        data = new ArrayList<WaitInfoBean>();
        waitAdatapter = new WaitInfoBeanAdapter(this, data);
        // Starts with an empty list so the view has an adapter before the first load returns.
        waitinfoListView.setAdapter(waitAdatapter);


        DuiLieTask dulieTask = new DuiLieTask();
        dulieTask.execute();
        // The first refresh fires 1000 ms after onCreate and may run while DuiLieTask is still
        // loading; both tasks set the adapter, and whichever finishes later wins.
        handler.postDelayed(task, 1000); // 开始Timer

    }

    private final Runnable task = new Runnable() {

        @Override
        public void run() {

            // While run is true and the screen lives (onDestroy removes the tick), every tick
            // starts a new FreshTask that queries the database.
            if (run) {
                FreshTask freshTask = new FreshTask();
                freshTask.execute();
                handler.postDelayed(this, 1000);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // 页面销毁时取下每秒的刷新
        handler.removeCallbacks(task);
        super.onDestroy();
    }

    class DuiLieTask extends AsyncTask<String, Integer, List<WaitInfoBean>> {

        /**
         * Each DuiLieTask creates its own spinner, and the cancel call in onPostExecute closes it
         * whether or not a list came back.
         */
        ProgressDialog loadDialog = new ProgressDialog(DuilieActivity.this);

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<WaitInfoBean> result) {

            // A null result keeps the empty adapter set in onCreate.
            if (result != null) {
                waitAdatapter = new WaitInfoBeanAdapter(DuilieActivity.this,
                        result);
                waitAdatapter.notifyDataSetChanged();
                waitinfoListView.setAdapter(waitAdatapter);
            }
            loadDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            String message = DuilieActivity.this.getResources().getString(
                    R.string.message_dia);
            loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadDialog.setTitle(R.string.tishi_dia);
            loadDialog.setMessage(message);
            loadDialog.setIndeterminate(false);
            loadDialog.setCancelable(true);
            loadDialog.show();
        }

        @Override
        protected List<WaitInfoBean> doInBackground(String... param) {

            SysSendLogDao sysDao = new SysSendLogDao(DuilieActivity.this);
            // Assigns data even when the query returns null, unlike FreshTask.
            data = sysDao.getListWaitInfoBean();
            return data;

        }

    }

    class FreshTask extends AsyncTask<String, Integer, List<WaitInfoBean>> {

        @Override
        protected List<WaitInfoBean> doInBackground(String... param) {

            SysSendLogDao sysDao = new SysSendLogDao(DuilieActivity.this);
            List<WaitInfoBean> list = sysDao.getListWaitInfoBean();
            // A null query result keeps the last list, so a failed refresh leaves the screen
            // showing what it had instead of blanking it.
            if (list != null) {
                data = list;
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<WaitInfoBean> waitInfoBeans) {
            if (waitInfoBeans != null) {
                // A new adapter is made on every tick over the latest list, and the list view is
                // rebound to it.
                waitAdatapter = new WaitInfoBeanAdapter(DuilieActivity.this,
                        waitInfoBeans);
                waitAdatapter.notifyDataSetChanged();
                waitinfoListView.setAdapter(waitAdatapter);
            }
        }

    }

}

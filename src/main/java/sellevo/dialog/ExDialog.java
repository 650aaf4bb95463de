/*
 * showDir fills files in the same order as the list rows, so a clicked position indexes straight
 * into files. current tracks the folder on screen, and root is set once from the intent's data
 * path; Back compares the two to decide whether to climb or leave.
 */
package sellevo.dialog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sellevo.aih.R;

/**
 * 选择附件：列出数据URI所指的文件夹，点文件夹进入，点文件返回RESULT_OK，"add"为文件路径；返回键回到上一级
 */
public class ExDialog extends ListActivity {
	private TextView mPath;
	private File root;//起始文件夹
	private File current;//当前文件夹
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		setTitle(getIntent().getStringExtra("explorer_title"));
		mPath = (TextView) findViewById(R.id.mPath);
		root = new File(getIntent().getData().getPath());
		showDir(root);
	}

	private void showDir(File dir) {
		current = dir;
		mPath.setText(dir.getPath());
		files.clear();
		// listFiles gives null for an unreadable path or a non-folder, which leaves the list
		// empty.
		File[] list = dir.listFiles();
		if (list != null) {
			// Arrays.sort orders by path text, so names sort as text among the folders and again
			// among the files.
			Arrays.sort(list);
			//文件夹在前
			for (File f : list) {
				if (f.isDirectory()) {
					files.add(f);
				}
			}
			for (File f : list) {
				if (!f.isDirectory()) {
					files.add(f);
				}
			}
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (File f : files) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", f.isDirectory() ? R.drawable.ex_folder : R.drawable.ex_doc);
			map.put("title", f.getName());
			data.add(map);
		}
		// The "img" and "title" keys feed the icon and text1 views of the platform's
		// activity_list_item row.
		setListAdapter(new SimpleAdapter(this, data, android.R.layout.activity_list_item,
				new String[] { "img", "title" }, new int[] { android.R.id.icon, android.R.id.text1 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			showDir(f);
		} else {
			Intent data = new Intent();
			data.putExtra("add", f.getPath());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// File equality compares paths, and a listed child's parent has the path of the folder it
		// was listed from, so climbing stops exactly at root. Leaving by Back sets no result, so
		// the caller gets RESULT_CANCELED.
		if (current.equals(root)) {
			super.onBackPressed();
		} else {
			showDir(current.getParentFile());
		}
	}
}

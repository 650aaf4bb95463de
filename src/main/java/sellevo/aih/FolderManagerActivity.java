/*
 * Lets the user browse external storage, starting at its root, and hand a path back to the caller.
 * getFileDir fills the paired items and paths lists and installs a new adapter. onListItemClick
 * then either opens a folder or returns a file. The confirm button returns whatever folder curPath
 * holds. Both results use result code 1, so the caller tells them apart by the extra key.
 */
package sellevo.aih;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件夹/文件选择：确定返回当前文件夹（"folder"），点文件返回该文件（"filepath"），结果码均为1
 */
public class FolderManagerActivity extends ListActivity {
	/**
	 * items and paths are paired by index: one gives the label shown, the other the path opened on
	 * click, so they are always filled together.
	 */
	private List<String> items; // 显示的名称
	private List<String> paths; // 对应的路径
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Every getFileDir call updates this. The confirm button returns it, and the adapter compares
	 * it with rootPath to know whether the two navigation rows are present.
	 */
	private String curPath = rootPath;
	private TextView mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_manager);
		mPath = (TextView) findViewById(R.id.mPath);
		Button buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPath("folder", curPath);
			}
		});
		Button buttonCancle = (Button) findViewById(R.id.buttonCancle);
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getFileDir(rootPath);
	}

	/**
	 * 列出文件夹内容，非根目录时前两项为“根目录”和“上一级”
	 */
	private void getFileDir(String filePath) {
		mPath.setText(filePath);
		curPath = filePath;
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		File f = new File(filePath);
		// Below the root, index 0 leads back to rootPath and index 1 to the parent. For example,
		// at rootPath/Music/Pop the first two paths are rootPath and rootPath/Music.
		if (!filePath.equals(rootPath)) {
			items.add(rootPath);
			paths.add(rootPath);
			items.add("..");
			paths.add(f.getParent());
		}
		// listFiles gives null for a path that cannot be listed, and the list then holds only the
		// navigation rows.
		File[] files = f.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				items.add(file.getName());
				paths.add(file.getPath());
			}
		}
		// A new adapter is set because items and paths were replaced by new lists.
		setListAdapter(new FileAdapter());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes paths directly, so the navigation rows carry real paths and are handled
		// like any other folder.
		File file = new File(paths.get(position));
		if (file.isDirectory()) {
			getFileDir(file.getPath());
		} else {
			returnPath("filepath", file.getPath());
		}
	}

	private void returnPath(String key, String path) {
		Intent data = new Intent();
		data.putExtra(key, path);
		setResult(1, data);
		finish();
	}

	class FileAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(FolderManagerActivity.this);

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.folder_manager_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			String name = items.get(position);
			text.setText(name);
			// The two navigation rows get fixed icons by position. Every other row is classed from
			// the file on disk as a folder, a name ending in ".xls", or anything else.
			boolean sub = !curPath.equals(rootPath);
			if (sub && position == 0) {
				// 回根目录
				icon.setImageResource(R.drawable.folder_root);
			} else if (sub && position == 1) {
				// 上一级
				icon.setImageResource(R.drawable.folder_over);
			} else {
				File file = new File(paths.get(position));
				if (file.isDirectory()) {
					icon.setImageResource(R.drawable.ex_folder);
				} else if (name.endsWith(".xls")) {
					icon.setImageResource(R.drawable.file_xls_ico);
				} else {
					icon.setImageResource(R.drawable.ex_doc);
				}
			}
			return convertView;
		}
	}

}

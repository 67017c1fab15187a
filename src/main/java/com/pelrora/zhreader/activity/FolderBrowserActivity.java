/*
 * Lets the user walk folders, starting at a device root; the text in pathView is the current
 * folder and is the value saved when done is pressed. Each row click, tagged with its list
 * position, rebuilds entries from the clicked folder or its parent and swaps in a new PathAdapter.
 * The DeviceId extra selects which stored device record receives the new root.
 */
package com.pelrora.zhreader.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.PathAdapter;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.BookStorageDevice;
import com.pelrora.zhreader.view.ActionBarView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the books root folder of one storage device. It returns 1 if the stored root changed and 0
 * on close.
 */
public class FolderBrowserActivity extends BaseActivity implements View.OnClickListener {

	public String rootPath;
	public long deviceId;
	public TextView pathView;
	public RecyclerView recyclerView;
	/**
	 * Rows shown by the current adapter; click positions index into it, so it is replaced together
	 * with the adapter.
	 */
	public List<String> entries;

	/**
	 * Returns ".." first unless path is the external storage root, then the absolute paths of
	 * non-hidden subfolders; a missing path or a plain file yields just the ".." entry or nothing.
	 */
	public final List<String> listSubfolders(String path) {
		List<String> entries = new ArrayList<>();
		if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			entries.add(".."); // 不在外部存储根目录时可返回上级
		}
		File file = new File(path);
		if (file.exists() && !file.isFile()) {
			File[] children = file.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String name) {
					// The filter drops hidden names before File objects are made; the loop below
					// still checks for directories.
					return !name.startsWith(".");
				}
			});
			// listFiles returns null when the folder can't be read, leaving at most the ".."
			// entry.
			if (children != null) {
				for (File f : children) {
					if (f.isDirectory() && !f.getName().startsWith(".")) {
						entries.add(f.getAbsolutePath());
					}
				}
			}
		}
		return entries;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_browser);

		rootPath = getIntent().getStringExtra("RootPath");
		// Long.MIN_VALUE marks a missing DeviceId extra.
		deviceId = getIntent().getLongExtra("DeviceId", Long.MIN_VALUE);
		if (deviceId == Long.MIN_VALUE) {
			finish();
			Toast.makeText(this, "DeviceId 错误", Toast.LENGTH_LONG).show();
			// finish does not end onCreate, so the return skips building the screen.
			return;
		}

		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBarView);
		actionBar.setTitleTextView("书架根目录选择");
		actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
		actionBar.setIconLeftImageView(R.drawable.action_bar_close);
		actionBar.setOnClickLeftImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(0);
				finish();
			}
		});
		actionBar.setVisibilityOfRightImageView(View.VISIBLE);
		actionBar.setIconRightImageView(R.drawable.bookself_grid_menu_item_done);
		actionBar.setOnClickRightImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookStorageDevice device = BookStorageDevice.getById(deviceId);
				// Only a changed root is stored and reported as 1; otherwise the result stays at
				// the default 0.
				String path = device.getBooksRootPath();
				String newRoot = pathView.getText().toString();
				if (!path.equals(newRoot)) {
					device.setBooksRootPath(newRoot);
					BookStorageDevice.put(device);
					setResult(1);
				}
				finish();
			}
		});

		// 文件夹列表
		entries = listSubfolders(rootPath);
		pathView = (TextView) findViewById(R.id.pathView);
		pathView.setText(rootPath);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// 按路径排序
		Collections.sort(entries, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {
				// Plain string order puts ".." before absolute paths, since '.' sorts before '/'.
				return first.compareTo(second);
			}
		});
		PathAdapter adapter = new PathAdapter(this, rootPath, entries, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		int position = (int) view.getTag();
		String path = entries.get(position); // 来自列表, 可能是 ".." 或绝对路径
		String rootDir = pathView.getText().toString(); // 总是绝对路径

		String newRoot;
		// Only the ".." row starts with '.', because hidden folders were filtered out.
		if (path.startsWith(".")) {
			// Going up cuts at the last '/'. For example, "/storage/emulated/0/Books" becomes
			// "/storage/emulated/0", and "/storage" becomes "/", where going up stays.
			int cut = rootDir.lastIndexOf('/');
			newRoot = cut > 0 ? rootDir.substring(0, cut) : "/";
			entries = listSubfolders(newRoot);
		}
		else {
			// Read before entries is replaced; here it equals path.
			newRoot = entries.get(position);
			entries = listSubfolders(path);
		}

		pathView.setText(newRoot);
		PathAdapter adapter = new PathAdapter(this, newRoot, entries, this);
		recyclerView.setAdapter(adapter);
	}

}

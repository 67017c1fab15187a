/*
 * Runs the settings screen: a MenuAdapter list reports clicks and check changes back here by
 * Integer view tag. Tag 0 lists storage devices in a bottom popup and opens a folder picker for
 * the chosen one, tag 3 opens hidden-book restore, and tags 1 and 2 save reader options.
 * resultCode gathers bits from these actions and from child results and is handed to the caller
 * when the screen closes by the back arrow or the back key.
 */
package com.pelrora.zhreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.MenuAdapter;
import app.ui.lib.widget.popup.dialog.ConfirmDialog;
import app.util.DeviceUtils;
import app.util.UserSettings;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.model.BookStorageDevice;
import com.pelrora.zhreader.view.ActionBarView;
import com.pelrora.zhreader.view.CheckBoxEx;

import java.util.List;

public class BookSettingActivity extends BaseActivity implements View.OnClickListener,
		CheckBoxEx.CheckedChangeListener {

	public Context context = this;
	/**
	 * Created in showStorageDevices and dismissed by its item listener once a device is picked; a
	 * new one replaces it each time the list is shown.
	 */
	public ConfirmDialog popup;
	/**
	 * Bits are ORed in: 2 for the e-ink toggle, plus whatever child screens return; for example,
	 * changing the books root (1) and then toggling e-ink gives 3.
	 */
	public int resultCode = 0; // Activity 返回码, 不同的子 Activity 会根据操作修改值
	public RecyclerView recyclerView;

	public final void finishWithResult() {
		setResult(resultCode);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_book);
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBarView);
		actionBar.setTitleTextView("设置");
		actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
		actionBar.setIconLeftImageView(R.drawable.arrow_back);
		actionBar.setOnClickLeftImageView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BookSettingActivity.this.finishWithResult();
			}
		});

		// 视图内容
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		MenuAdapter adapter = new MenuAdapter(this, this, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		int tag = (int) view.getTag();
		switch (tag) {
			case 0: {
				// Options are built in the same order as devices, so a list position later indexes
				// both.
				List<BookStorageDevice> devices = BookStorageDevice.getAll();
				String[] options = new String[devices.size()];
				int index = 0;
				int externalStorage = 1;
				for (BookStorageDevice device : devices) {
					if (device.getStorageType() == 0) {
						options[index++] = "内置存储";
					}
					else {
						// External devices are numbered in list order from 1; internal, external,
						// external gives 内置存储, 外置存储 1, 外置存储 2.
						options[index++] = "外置存储 " + externalStorage++;
					}
				}
				showStorageDevices(devices, options);
				break;
			}
			case 3: {
				// With no hidden books, only a toast is shown and the restore screen is not
				// opened.
				boolean hasHidden = BookParamsForObjectBox.hasHiddenBooks();
				if (hasHidden) {
					Intent intent = new Intent(this, RestoreHideBooksActivity.class);
					startActivityForResult(intent, 0);
				}
				else {
					Toast.makeText(this, "无隐藏书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	public final void showStorageDevices(final List<BookStorageDevice> devices, String[] options) {
		ListView listView = new ListView(context);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
				android.R.layout.simple_list_item_1, options);
		listView.setAdapter(adapter);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParams);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String rootPath = devices.get(position).getRootPath();
				// A device with an empty root path is ignored, and the popup stays open.
				if (!devices.get(position).getRootPath().isEmpty()) {
					Intent intent = new Intent(BookSettingActivity.this, FolderBrowserActivity.class);
					intent.putExtra("RootPath", rootPath);
					intent.putExtra("DeviceId", devices.get(position).id);
					startActivityForResult(intent, 32);
					popup.dismiss();
				}
			}
		});

		listView.setBackground(DeviceUtils.loadDrawable(context, R.drawable.bg_menu));

		// 弹窗宽度与 DecorView 相同, 高 96dp, 显示在 DecorView 底部
		View decorView = this.getWindow().getDecorView().getRootView();
		int width = decorView.getWidth();
		int dismissOffset = DeviceUtils.dpToPx(96.0F);
		// height holds the popup's top y position, the decor height minus the popup height; a
		// 1920-pixel decor and a 192-pixel offset put the popup at y 1728.
		int height = decorView.getHeight() - dismissOffset;
		popup = new ConfirmDialog(this);
		popup.setContentView(listView);
		popup.setFocusable(true);
		popup.setWidth(width);
		popup.setHeight(dismissOffset);
		popup.apply();
		// Gravity 0 is no gravity, so x 0 and y height are measured from the window's top-left
		// corner.
		popup.showAtLocation(decorView, 0, 0, height);
	}

	@Override
	public void onCheckedChanged(CheckBoxEx view, boolean isChecked) {
		int tag = (int) view.getTag();
		switch (tag) {
			case 1: {
				UserSettings.setVolumeTurnPage(isChecked);
				break;
			}
			case 2: {
				UserSettings.setEinkMode(isChecked);
				// Toggling e-ink sets bit 2 in either direction, so the caller learns the mode
				// changed.
				resultCode |= 2;
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The parameter shadows the field, hence this.resultCode; child codes are ORed in, so a 0
		// from a cancelled child changes nothing.
		this.resultCode |= resultCode;
		MenuAdapter adapter = (MenuAdapter) recyclerView.getAdapter();
		if (adapter != null) {
			// Rebinding every row lets the list show any state a child screen changed.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

}

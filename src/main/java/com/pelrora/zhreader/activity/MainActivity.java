/*
 * Acts as the launch screen: it makes sure file access is granted, then after a short delay
 * registers any newly seen storage roots and replaces itself with the bookshelf. Above Q it uses
 * the all-files-access settings screen, otherwise runtime storage permissions; each granted path
 * ends in launchSplash, and a refusal shows a toast and closes.
 */
package com.pelrora.zhreader.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import app.permission.PermissionNames;
import app.permission.PermissionRequest;
import app.permission.ResultListener;
import app.util.DeviceUtils;
import app.util.UserSettings;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.BookStorageDevice;

import java.util.List;

public class MainActivity extends BaseActivity {

	public Context context = this;
	public String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * Bound to the main looper, so device registration and the bookshelf start run on the UI
	 * thread; any message triggers them.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 新连接设备检测
			String[] roots = DeviceUtils.getExternalStorageRoots();
			for (String root : roots) {
				BookStorageDevice device = BookStorageDevice.getByRootPath(root);
				if (device == null) {
					// Roots containing "emulated" are stored as type 0, which the settings screen
					// labels internal; all others get type 1.
					int type = (root.contains("emulated")) ? 0 : 1;
					BookStorageDevice.create(root, type);
				}
			}

			// 进入书架
			Intent intent = new Intent(MainActivity.this, BookSelfActivity.class);
			startActivity(intent);
			// finish removes the launch screen, so going back from the bookshelf does not return
			// here.
			finish();
		}
	};

	public final void launchSplash() {
		// The run count goes up once per launchSplash call.
		UserSettings.setRunTimes(UserSettings.getRunTimes() + 1);
		// After 1500 ms the runnable sends message 0, which handleMessage then processes on the
		// main looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			boolean isManage = Environment.isExternalStorageManager();
			if (!isManage) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
				// Request code 16 routes the return from the settings screen to onActivityResult.
				startActivityForResult(intent, 16);
			}
			else {
				launchSplash();
			}
		}
		else {
			boolean hasPermission = PermissionRequest.hasAllPermissions(this, permissions);
			if (!hasPermission) {
				PermissionRequest req = PermissionRequest.newRequest(this);
				req.addPermissionArray(PermissionNames.StoragePermissions.externalStorage);
				req.request(new ResultListener() {
					@Override
					public void onPermissionsGranted(List<String> permissions, boolean shouldShowRequest) {
						MainActivity.this.launchSplash();
					}

					@Override
					public void onPermissionsDenied(List<String> permissions, boolean showReasonUI) {
						Toast.makeText(context, "无法获得文件操作权限", Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
			else {
				launchSplash();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving during the delay must not open the bookshelf afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16) {
			// The settings screen's result code is ignored; access is checked again directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				if (!Environment.isExternalStorageManager()) {
					Toast.makeText(this, "无法获得文件操作权限", Toast.LENGTH_LONG).show();
					finish();
				}
				else {
					launchSplash();
				}
			}
			else {
				launchSplash();
			}
		}
	}

}

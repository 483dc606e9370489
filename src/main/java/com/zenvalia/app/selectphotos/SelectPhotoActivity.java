/*
 * Shows every photo in the device's image store in a grid and lets the user tick them, with the
 * ticks landing straight in the shared static list GirdItemAdapter.mSelectedImage. onCreate first
 * copies that list, builds the header and grid, then asks for read access to images; only a grant
 * runs loadPhotos, which fills the path list and attaches the adapter. The done button keeps
 * whatever is ticked, while both the header back button and the hardware back key go through
 * cancel(), which puts the copy back.
 */
package com.zenvalia.app.selectphotos;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.ShareActivity;
import com.zenvalia.app.utils.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：列出相册里的图片（新的在前），勾选结果直接记在 GirdItemAdapter.mSelectedImage，最多 "MaxNum" 张
 * （默认 PublicWay.num）。完成时若 action 为 "share" 且发布页没开着，就打开 ShareActivity（带上 "tagId"）；
 * 返回则撤销这次的勾选。
 */
public class SelectPhotoActivity extends BaseFragmentActivity {

	private GridView selectPhoto_grid;
	private List<String> paths = new ArrayList<String>();
	/** 进来时已选的图片，返回时恢复 */
	private ArrayList<String> selectedBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		// The copy must be taken before the adapter exists, since ticking edits the shared list in
		// place; cancel() needs the state from before this screen opened.
		selectedBefore = new ArrayList<String>(GirdItemAdapter.mSelectedImage);
		initView();
		ArrayList<String> permissions = new ArrayList<String>();
		// From API 33 (TIRAMISU) image reading has its own permission, so exactly one permission
		// is asked for, chosen by the running version.
		permissions.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
		doRequestPermissions(new PermissionRequestObj(permissions) {
			@Override
			public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
				// Without a grant the grid never gets an adapter and stays empty; the dialog sends
				// the user to the system settings instead.
				if (allGranted) {
					loadPhotos();
				} else {
					pro.showManualSetupDialog(SelectPhotoActivity.this, "存储权限");
				}
			}
		});
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.selectPhoto_done).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("选择图片");
		selectPhoto_grid = (GridView) findViewById(R.id.selectPhoto_grid);
	}

	private void loadPhotos() {
		paths.clear();
		// Only the DATA column is asked for, so column 0 of each row is the file path; rows come
		// newest-modified first, and the grid keeps that order.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty, but the adapter is still set, so the grid simply
		// shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The caller can cap the number of picks with the "MaxNum" extra; without it the cap is
		// PublicWay.num.
		selectPhoto_grid.setAdapter(new GirdItemAdapter(this, paths, getIntent().getIntExtra("MaxNum", PublicWay.num)));
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			cancel();
			break;
		case R.id.selectPhoto_done:
			// Both tests must pass for ShareActivity to open; if it is already alive the screen
			// just finishes and the open page picks up the shared selection itself.
			if ("share".equals(getIntent().getAction()) && ShareActivity.shareActivity == null) {
				Intent intent = new Intent(this, ShareActivity.class);
				if (getIntent().getStringExtra("tagId") != null) {
					intent.putExtra("tagId", getIntent().getStringExtra("tagId"));
				}
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing before addAll makes the list equal to the snapshot, dropping picks made here and
	 * restoring ones that were unticked.
	 */
	private void cancel() {
		GirdItemAdapter.mSelectedImage.clear();
		GirdItemAdapter.mSelectedImage.addAll(selectedBefore);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so the screen never closes without the
		// restore in cancel().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

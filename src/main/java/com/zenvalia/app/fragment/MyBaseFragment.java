package com.zenvalia.app.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.custom.IssLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: lazy loading (lazyLoad runs when the page becomes visible to the
 * user; isVisible tells whether it is), clicks routed to onClickView, a loading dialog and
 * runtime permission requests.
 */
public class MyBaseFragment extends Fragment implements View.OnClickListener {

	private static final int PERMISSION_REQUEST_CODE = 0x7002;

	/** The page is the one the user sees (a pager's current page, or a fragment shown alone). */
	protected boolean isVisible;

	private IssLoadingDialog loadingDialog;
	private PermissionRequestObj pendingPermissionRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a pager sets the hint to false before this for its other pages
		isVisible = getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
		if (isResumed()) {
			onVisibleToUserChanged(isVisibleToUser, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			onVisibleToUserChanged(true, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onVisibleToUserChanged(false, true);
		}
	}

	@Override
	public void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	/** Loads the page's data; called each time the page becomes visible. */
	protected void lazyLoad() {
	}

	/**
	 * The page became visible or hidden to the user: by a page change, or (invokeInResumeOrPause)
	 * by the screen's onResume/onPause.
	 */
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
	}

	@Override
	public void onClick(View v) {
		onClickView(v);
	}

	/** Clicks of the views whose listener is this fragment. */
	protected void onClickView(View v) {
	}

	public IssLoadingDialog showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new IssLoadingDialog(getActivity());
		}
		if (!loadingDialog.isShowing() && !getActivity().isFinishing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Asks for the permissions not granted yet; the answer comes to pro.callback. */
	public void doRequestPermissions(PermissionRequestObj pro) {
		List<String> missing = new ArrayList<String>();
		for (String p : pro.permissions) {
			if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			pro.callback(true, missing, pro);
			return;
		}
		pendingPermissionRequest = pro;
		requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST_CODE || pendingPermissionRequest == null) {
			return;
		}
		PermissionRequestObj pro = pendingPermissionRequest;
		pendingPermissionRequest = null;
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		pro.callback(grantResults.length > 0 && denied.isEmpty(), denied, pro);
	}

	/** A permission request: the permissions, and what to do with the answer. */
	public abstract static class PermissionRequestObj {

		final List<String> permissions;

		public PermissionRequestObj(List<String> permissions) {
			this.permissions = permissions;
		}

		/** allGranted, or the denied permissions. */
		public abstract void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro);

		/** Tells that name (e.g. "定位权限") must be allowed in the settings, and opens them. */
		public void showManualSetupDialog(Activity activity, String name) {
			BaseFragmentActivity.PermissionRequestObj.showManualSetup(activity, name);
		}
	}
}

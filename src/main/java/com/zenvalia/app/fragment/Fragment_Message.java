/*
 * Places the instant-messaging library's conversation list into the rong_content container. The
 * list's URI sets "false" for six conversation types, and the list fragment is kept in a static
 * field. The two static helpers use reflection to reach that fragment's private mAdapter and
 * redraw the list, or clear it and then redraw it. They only work after onCreateView has stored a
 * fragment. Page start and end are reported to analytics in onResume and onPause.
 */
package com.zenvalia.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.LogUhut;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;

public class Fragment_Message extends Fragment {

	/**
	 * Static so the static helpers can reach it without an instance. Each onCreateView overwrites
	 * it with the newest list fragment.
	 */
	static ConversationListFragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rong_activity, container, false);
		try {
			fragment = new ConversationListFragment();// 创建会话列表Fragment对象
			// 各会话类型均不聚合显示
			Uri uri = Uri
					.parse("rong://" + getActivity().getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(
							Conversation.ConversationType.PRIVATE.getName(),
							"false")
					.appendQueryParameter(
							Conversation.ConversationType.GROUP.getName(),
							"false")
					.appendQueryParameter(
							Conversation.ConversationType.DISCUSSION.getName(),
							"false")
					.appendQueryParameter(
							Conversation.ConversationType.SYSTEM.getName(),
							"false")
					.appendQueryParameter(
							Conversation.ConversationType.CUSTOMER_SERVICE.getName(),
							"false")
					.appendQueryParameter(
							Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(),
							"false").build();

			fragment.setUri(uri);

			// replace drops the list that an earlier view of this fragment put up, so a recreated
			// view does not stack a second list.
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.rong_content, fragment);
			// commit only schedules the transaction, so the list appears after this method
			// returns.
			transaction.commit();

			initTitle(view);
		} catch (Exception e) {
			// Any exception here, including one from initTitle, is only printed, and the inflated
			// layout is still returned, possibly without a list.
			e.printStackTrace();
		}

		return view;
	}

	private void initTitle(View view) throws Exception {
	}

	/**
	 * getDeclaredField looks only at the runtime class of the stored fragment, not its
	 * superclasses. A missing field, a failed cast or a null fragment ends in the catch, which
	 * logs and prints the error.
	 */
	public static void fanshe() {
		try {
			LogUhut.e("反射启动【1】【1】", "反射启动【1】【1】");
			Field f = fragment.getClass().getDeclaredField("mAdapter");
			f.setAccessible(true);
			Object o = f.get(fragment);
			ConversationListAdapter adapter = (ConversationListAdapter) o;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUhut.e("反射启动【2】【2】", "反射启动【2】【2】");
			e.printStackTrace();
		}
	}

	/**
	 * Same reflective lookup as fanshe, but the adapter is cleared before it is notified, so the
	 * list is redrawn empty.
	 */
	public static void fansheLits() {
		try {
			LogUhut.e("反射启动【1】【1】", "反射启动【1】【1】");
			Field f = fragment.getClass().getDeclaredField("mAdapter");
			f.setAccessible(true);
			Object o = f.get(fragment);
			ConversationListAdapter adapter = (ConversationListAdapter) o;
			adapter.clear();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUhut.e("反射启动【2】【2】", "反射启动【2】【2】");
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd for the two calls to pair up.
		MobclickAgent.onPageStart("fragment_消息");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_消息");
	}
}

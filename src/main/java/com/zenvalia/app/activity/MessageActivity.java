/*
 * Exposes ContactsActivity under another name and forwards a message-list refresh to
 * Fragment_Message.
 */
package com.zenvalia.app.activity;

import com.zenvalia.app.fragment.Fragment_Message;

/**
 * 消息：Fragment_Me 打开的消息页就是 ContactsActivity（消息/联系人/社团 三个标签），调用处用的是这个名字。
 */
public class MessageActivity extends ContactsActivity {

	/**
	 * 清空会话后刷新消息列表（SettingActivity 清缓存时调用）
	 */
	public static void fansheLits() {
		Fragment_Message.fansheLits();
	}
}

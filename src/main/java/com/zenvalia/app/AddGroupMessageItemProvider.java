/*
 * Registered through ProviderTag as the list item provider for AddGroupRequestMessage. Of its
 * overrides, only getContentSummary does any work: it turns the message text into a Spannable
 * summary. The view, binding and click methods have empty or null bodies.
 */
package com.zenvalia.app;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.utils.LogUhut;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = AddGroupRequestMessage.class)
public class AddGroupMessageItemProvider extends IContainerItemProvider.MessageProvider<AddGroupRequestMessage> {

	@Override
	public View newView(Context context, ViewGroup group) {
		return null;
	}

	@Override
	public void bindView(View v, int position, AddGroupRequestMessage content, final UIMessage message) {
	}

	@Override
	public Spannable getContentSummary(final AddGroupRequestMessage data) {
		// TextUtils.isEmpty is true for both null and "", so either case takes the else branch. A
		// message "hi" gives the summary "hi".
		if (data != null && !TextUtils.isEmpty(data.getMessage()))
			return new SpannableString(data.getMessage());
		else {
			LogUhut.e("2", "2");
			// Returns no summary at all, rather than an empty span.
			return null;
		}
	}

	@Override
	public void onItemClick(View view, int position, AddGroupRequestMessage content, UIMessage message) {
	}

	@Override
	public void onItemLongClick(View view, int position, AddGroupRequestMessage content, UIMessage message) {

	}
}

package com.zenvalia.app.Invitefriend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone book access for the invite screen.
 */
public class ConstactUtil {

	/** Every contact's display name with its phone number (one number per name). */
	public static Map<String, String> getAllCallRecords(Context context) {
		Map<String, String> records = new HashMap<String, String>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				records.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return records;
	}

	/** Opens the messaging app with a text to the number. */
	public static void sendSmsWithBody(Context context, String number, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}
}

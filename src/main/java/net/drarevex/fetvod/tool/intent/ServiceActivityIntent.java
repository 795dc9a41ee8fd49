/*
 * Passes a title, type and value unchanged as the "title", "type" and "value" extras to
 * ServiceWebViewActivity. A null Context only logs an error.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.main.ServiceWebViewActivity;

public class ServiceActivityIntent {

	public static final String TAG = ServiceActivityIntent.class.getName();

	/**
	 * The fields are public and may be changed after construction; go reads them at call time.
	 */
	public String title;
	public int type;
	public String value;

	public ServiceActivityIntent(String title, int type, String value) {
		this.title = title;
		this.type = type;
		this.value = value;
	}

	public void go(Context context) {
		if (context == null) {
			Log.e(TAG, TAG + " : Context is null.");
			return;
		}
		Intent intent = new Intent(context, ServiceWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("value", value);
		context.startActivity(intent);
	}
}

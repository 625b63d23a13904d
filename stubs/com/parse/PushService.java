/*
 * Stand-in for Parse's old Android push SDK (see Parse.java): channels and the activities that
 * their pushes open are recorded in the app's SharedPreferences; no push ever arrives.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	/** Records the activity that pushes naming no other open, under "defaultPushCallback". */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		Parse.prefs(context).edit().putString("defaultPushCallback", cls.getName()).apply();
	}

	/** Records the channel, under "channel.<name>", with the activity its pushes open. */
	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		Parse.prefs(context).edit().putString("channel." + channel, cls.getName()).apply();
	}
}

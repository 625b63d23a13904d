/*
 * Stand-in for Parse's old Android push SDK, which is not served in a version with these calls
 * and whose server is gone. Nothing here talks to a network: the set-up is kept in the app's
 * SharedPreferences.
 */
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;

public class Parse {

	static final String PREFS = "com.parse";
	static Context applicationContext;

	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext();
		prefs(context).edit().putString("applicationId", applicationId)
				.putString("clientKey", clientKey).apply();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

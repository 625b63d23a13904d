/*
 * Stand-in for Parse's old Android push SDK (see Parse.java): the installation is an id saved in
 * the app's SharedPreferences.
 */
package com.parse;

import java.util.UUID;

public class ParseInstallation {

	private static final ParseInstallation current = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	/** Saves this device's installation id, made once; needs Parse.initialize first. */
	public void saveInBackground() {
		if (!Parse.prefs(Parse.applicationContext).contains("installationId")) {
			Parse.prefs(Parse.applicationContext).edit()
					.putString("installationId", UUID.randomUUID().toString()).apply();
		}
	}
}

/*
 * Runs once when the app process starts, before any activity. It initialises Parse with the app id
 * and client key, makes MainActivity the default activity opened for pushes, and saves the current
 * installation in the background.
 */
package irin.the.listvi;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

public class MyApplication extends Application {
	@Override
	  public void onCreate() {

	    // initialising Parse
		Parse.initialize(this,"YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		
		PushService.setDefaultPushCallback(this, MainActivity.class);
	    ParseInstallation.getCurrentInstallation().saveInBackground();
	  }

}

/*
 * Starts the app the way its host does: the test checks the Application subclass, then launches
 * whatever activity the manifest marks as launcher. It also checks that application start has
 * written the push set-up into the "com.parse" SharedPreferences, namely the default callback
 * activity and an installation id.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the application, then the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsApplicationThenMainMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		// These values can only be there if application start ran the push set-up before any
		// activity.
		SharedPreferences parse = app.getSharedPreferences("com.parse", 0);
		assertEquals(MainActivity.class.getName(), parse.getString("defaultPushCallback", null));
		assertNotNull(parse.getString("installationId", null));

		// The launcher is resolved from the manifest rather than naming MainActivity, so a changed
		// launcher entry fails the instanceof check.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertTrue(main instanceof MainActivity);
		assertNotNull(main.findViewById(R.id.viewFlipper1));
	}
}

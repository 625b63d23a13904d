/*
 * Drives the Login screen under Robolectric. Each test launches it through its launcher intent,
 * types a code and clicks the form's button. It then checks the latest toast and the "com.parse"
 * shared preferences, where a subscribed code appears as a "channel.<code>" key. The success path
 * is timed on the main looper's clock: after 500 ms login_back is visible and the activity is
 * still open, and within a further 2000 ms it is finishing.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Login, opened from its launcher entry in the manifest, with the code typed in. */
	private Login openLogin(String code) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, Login.class));
		// Fails before building the activity if the manifest no longer resolves Login for this
		// launcher intent.
		assertFalse(app.getPackageManager().queryIntentActivities(intent, 0).isEmpty());
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		((EditText) login.findViewById(R.id.userName_edt)).setText(code);
		return login;
	}

	private void pressLogin(Login login) {
		// The button is found by position, so it must stay the second child of the LinearLayout
		// that holds the code field.
		LinearLayout form = (LinearLayout) login.findViewById(R.id.userName_edt).getParent();
		assertTrue(((Button) form.getChildAt(1)).performClick());
	}

	private SharedPreferences parse() {
		return app.getSharedPreferences("com.parse", Context.MODE_PRIVATE);
	}

	@Test
	public void subscribesTrimmedCodeThenCloses() {
		Login login = openLogin("  s01  ");
		pressLogin(login);

		// The key uses the code with its surrounding spaces removed, and its value is
		// MainActivity's class name.
		assertEquals(MainActivity.class.getName(), parse().getString("channel.s01", null));
		assertEquals("登錄使用者「s01」成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_back).getVisibility());
		assertFalse(login.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(login.isFinishing());
	}

	@Test
	public void blankCodeIsRefused() {
		Login login = openLogin("   ");
		pressLogin(login);

		assertEquals("請輸入研究者給的「使用者代號」", ShadowToast.getTextOfLatestToast());
		// Every preference key is scanned, not one, so no channel of any code may have been
		// written.
		assertFalse(parse().getAll().keySet().stream().anyMatch(k -> k.startsWith("channel.")));
		assertEquals(View.GONE, login.findViewById(R.id.login_back).getVisibility());
	}

	@Test
	public void noNetworkOnlyWarns() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Login login = openLogin("s02");
		pressLogin(login);

		assertEquals("請連接網路！", ShadowToast.getTextOfLatestToast());
		// Offline, the press only shows the warning toast and writes no channel key for the code.
		assertNull(parse().getString("channel.s02", null));
	}
}

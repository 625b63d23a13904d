/*
 * Checks MainActivity's ViewFlipper of three ListViews, one per round. Each test starts from an
 * activity freshly set up in open(). Flings are replayed as DOWN, MOVE and UP events on the shown
 * list. The action bar's home icon is read back to tell which list is shown: red, yellow and green
 * for lists 0 to 2. A tap must open the matching round activity with the row index under
 * "videoPos", and the event log must record the start, the clicks and the lifecycle end.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can drive the activity through pause, stop and destroy after setup.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ViewFlipper flipper;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		flipper = (ViewFlipper) main.findViewById(R.id.viewFlipper1);
	}

	private ListView list(int n) {
		// Assumes the flipper's children are the three ListViews, in round order.
		return (ListView) flipper.getChildAt(n);
	}

	private int iconRes(View row, int id) {
		// Reads back, through the Robolectric shadow, the drawable resource that the icon was
		// created from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int barIcon() {
		ImageView home = (ImageView) main.getWindow().getDecorView().findViewById(android.R.id.home);
		return shadowOf(home.getDrawable()).getCreatedFromResId();
	}

	/** A quick horizontal fling over the displayed list, from x1 to x2. */
	private void fling(float x1, float x2) {
		ListView lv = list(flipper.getDisplayedChild());
		long t = SystemClock.uptimeMillis();
		// The three events cover the gap between x1 and x2 in 60 ms at a fixed y of 100. For
		// example, 300 to 20 moves 280 px to the left, with the MOVE at 160.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, 100, 0));
	}

	@Test
	public void showsThreeRoundListsOfVideos() {
		String[] names = main.getResources().getStringArray(R.array.videoNames);
		String[] runtimes = main.getResources().getStringArray(R.array.videoRuntimes);
		int[] images = { R.drawable.image_1, R.drawable.image_2, R.drawable.image_3, R.drawable.image_4,
				R.drawable.image_5 };
		assertEquals(R.id.listView1, list(0).getId());
		assertEquals(R.id.listView3, list(2).getId());
		for (int n = 0; n < 3; n++) {
			ListAdapter adapter = list(n).getAdapter();
			// Every list shows the same five videos, in the order of the resource arrays.
			assertEquals(5, adapter.getCount());
			for (int pos = 0; pos < 5; pos++) {
				View row = adapter.getView(pos, null, list(n));
				assertEquals(names[pos], ((TextView) row.findViewById(R.id.tvCity)).getText().toString());
				assertEquals("Runtime " + runtimes[pos],
						((TextView) row.findViewById(R.id.tvCondition)).getText().toString());
				assertEquals(images[pos], iconRes(row, R.id.list_image));
				assertEquals(R.drawable.arrow, iconRes(row, R.id.imageView1));
				// Only rows 0 to 2 are enabled; rows 3 and 4 are drawn but report isEnabled false.
				assertEquals(pos < 3, adapter.isEnabled(pos));
			}
		}
		assertEquals(R.drawable.light_red, barIcon());
		assertEquals("", main.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void swipesBetweenListsAndStopsAtTheEnds() {
		// A leftward fling advances one list and changes the bar icon to match.
		fling(300, 20);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.light_yellow, barIcon());
		fling(300, 20);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(R.drawable.light_green, barIcon());
		// On the last list, a further leftward fling leaves list 2 shown.
		fling(300, 20);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(R.drawable.light_green, barIcon());

		fling(20, 300);
		fling(20, 300);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.light_red, barIcon());
		// On the first list, a rightward fling likewise leaves list 0 shown.
		fling(20, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// After letting pending messages run for 200 ms, no activity may have been started, so
		// none of the flings counted as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tapOpensTheRoundWithTheVideo() {
		Class<?>[] rounds = { R1Activity.class, R2Activity.class, R3Activity.class };
		for (int n = 0; n < 3; n++) {
			if (n > 0) {
				fling(300, 20);
			}
			// A finger's tap on row 2 of the shown list.
			shadowOf(Looper.getMainLooper()).idle();
			// The idle above lays out the rows, so row 2 has a top and a height. The tap lands at
			// its vertical middle with no horizontal travel, since x stays 50.
			View row = list(n).getChildAt(2);
			Round.touch(list(n), 50, 50, row.getTop() + row.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(rounds[n].getName(), started.getComponent().getClassName());
			// The intent names the round shown and carries the tapped row index, 2.
			assertEquals(2, started.getIntExtra("videoPos", -1));
		}
		// Each tap started exactly one activity, and nothing more is queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void logsStartTapStopAndDestroy() throws Exception {
		String log = EventLog.read();
		// Setup alone has already written the opening entries, so the log must start with this
		// prefix and hold the start lines.
		assertTrue(log.startsWith("banana, potato,"));
		assertTrue(log.contains(", Round 0, Video 0, MainMenu, Run the main activity, popcorn"));
		assertTrue(log.contains("MainMenu, onStart, popcorn"));

		// A click on position 0 of the second list is logged as "R2" and "Video 1", that is,
		// position plus one.
		list(1).performItemClick(null, 0, 0);
		controller.pause().stop().destroy();
		log = EventLog.read();
		assertTrue(log.contains("MainMenu R2, Click on Video 1, popcorn"));
		assertTrue(log.contains("MainMenu, onStop, popcorn"));
		// The destroy entry must be the last text in the file once the controller has run the
		// lifecycle to its end.
		assertTrue(log.endsWith("MainMenu, onDestroy, popcorn"));
	}
}

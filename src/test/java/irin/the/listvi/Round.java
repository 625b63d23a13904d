package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;

/** Opens round screens the way MainActivity does and works their popups like a user. */
final class Round {

	/** With these in @Config, the real TabHost replaces Robolectric's stand-in. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static final Class<?>[] ROUNDS = { R1Activity.class, R2Activity.class, R3Activity.class };
	static final int[] TASK_LISTS = { R.id.expandableListView1, R.id.expandableListView2,
			R.id.expandableListView3 };

	static Activity open(int round, int videoPos) {
		// Lets MediaPlayer.create load the placeholder clips.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Class<? extends Activity> cls = ROUNDS[round].asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("videoPos", videoPos);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a task's child in the Tasks tab and returns the popup it shows. */
	static PopupWindow openChild(Activity a, int round, int group, int child) {
		ExpandableListView tasks = (ExpandableListView) a.findViewById(TASK_LISTS[round]);
		tasks.expandGroup(group);
		int flat = tasks.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		tasks.performItemClick(null, flat, child);
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	static void touch(View v, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y, 0));
		idle();
	}

	/** A horizontal swipe on the popup's window, from x1 to x2. */
	static void swipe(PopupWindow popup, float x1, float x2) {
		touch(popup.getContentView().getRootView(), x1, x2, 50);
	}

	/** Checks the task titles and children that the Tasks tab lists. */
	static void assertTasks(Activity a, int round, String[] titles, String[]... children) {
		ExpandableListView tasks = (ExpandableListView) a.findViewById(TASK_LISTS[round]);
		android.widget.ExpandableListAdapter adapter = tasks.getExpandableListAdapter();
		assertEquals(titles.length, adapter.getGroupCount());
		for (int g = 0; g < titles.length; g++) {
			View group = adapter.getGroupView(g, false, null, tasks);
			assertEquals("Task " + (g + 1),
					((TextView) group.findViewById(android.R.id.text1)).getText().toString());
			assertEquals(titles[g], ((TextView) group.findViewById(android.R.id.text2)).getText().toString());
			assertEquals(children[g].length, adapter.getChildrenCount(g));
			for (int c = 0; c < children[g].length; c++) {
				View child = adapter.getChildView(g, c, false, null, tasks);
				assertEquals(children[g][c], ((TextView) child.findViewById(android.R.id.text1)).getText().toString());
			}
		}
	}

	/**
	 * Answers an "Answer it!" child: the typed answer is frozen, the model answer shows, and
	 * tapping the task title plays the task clip.
	 */
	static void assertAnswerIt(Activity a, int round, int group, int child, String title, String model,
			int titleClip) throws Exception {
		PopupWindow popup = openChild(a, round, group, child);
		View v = popup.getContentView();
		assertEquals(title, text(popup, R.id.answerShowingTaskTitle));
		assertEquals(View.GONE, v.findViewById(R.id.linearlayout_answerShowing).getVisibility());
		((EditText) v.findViewById(R.id.answerArea)).setText("my idea");
		v.findViewById(R.id.answerShowing_submitBtn).performClick();

		assertEquals("my idea", text(popup, R.id.fixAnswer_contents));
		assertEquals(View.VISIBLE, v.findViewById(R.id.fixAnswer_contents).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.answerArea).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.answerShowing_submitBtn).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_answerShowing).getVisibility());
		assertEquals(model, text(popup, R.id.answerShowing_answer));
		assertTrue(EventLog.read().contains("Answer it,my idea , popcorn"));

		v.findViewById(R.id.answerShowingTaskTitle).performClick();
		assertEquals(titleClip, playedClip(a));
		swipe(popup, 250, 90);
	}

	/** Opens a hint child and checks its title, text and the clip that tapping the text plays. */
	static void assertHint(Activity a, int round, int group, int child, String hint, int clip)
			throws Exception {
		PopupWindow popup = openChild(a, round, group, child);
		assertEquals(a.getResources().getStringArray(R.array.hintTitle)[child],
				text(popup, R.id.textview_hint_title));
		assertEquals(hint, text(popup, R.id.textview_hint_contents));
		popup.getContentView().findViewById(R.id.textview_hint_contents).performClick();
		assertEquals(clip, playedClip(a));
		assertTrue(EventLog.read().contains("TaskEnHint, Task " + (group + 1) + " Hint " + (child + 1)));
		swipe(popup, 250, 90);
	}

	/** A resource id by type and name, e.g. the array "round2task1hint1". */
	static int id(String type, String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type,
				"irin.the.listvi");
	}

	static String item(String array, int index) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id("array", array))[index];
	}

	/** The player of the clip that the screen played last. */
	static MediaPlayer player(Activity a) throws Exception {
		return (MediaPlayer) a.getClass().getDeclaredField("audioPlayer").get(a);
	}

	/** The clip that the screen played last. */
	static int playedClip(Activity a) throws Exception {
		MediaPlayer player = player(a);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		return shadowOf(player).getSourceResId();
	}
}

/*
 * Drives each of the three round screens through the behaviour they share and checks both the
 * visible result and the lines that EventLog records. Every test loops over rounds 0 to 2 and uses
 * the Round helper to open a screen, open a task child's popup, and feed it touches or swipes. The
 * three arrays below are indexed by that round number. Expected texts are read from the app's
 * string arrays rather than written out, so the tests keep passing when only the wording changes.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What R1, R2 and R3 share: video, tabs, glossary, the answer popup, fun facts and mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Round.RealTabHost.class, Round.RealTabSpec.class })
public class RoundScreenTest {

	// The three arrays below are indexed by the zero-based round, so entry 0 belongs to round 1.
	private static final int[] VIDEO_VIEWS = { R.id.videoView1, R.id.videoView2, R.id.videoView3 };
	private static final int[] VIDEOS = { R.raw.video1, R.raw.video2, R.raw.video3 };
	private static final int[] GLOSSARIES = { R.id.glossary_contents1, R.id.glossary_contents2,
			R.id.glossary_contents3 };
	/** The "Answer it!" child of Task 2 in each round. */
	private static final int[] ANSWER_CHILD = { 0, 2, 2 };

	// Application resources, read to build the expected glossary words, tips and mail subject.
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void playsTheVideoOnTheTasksTabAndLogsPlayback() throws Exception {
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, round);
			CustomVideoView video = (CustomVideoView) a.findViewById(VIDEO_VIEWS[round]);
			// The video view must be pointed at the round's raw clip through an android.resource
			// URI built from the package name and the resource id.
			assertEquals("android.resource://irin.the.listvi/" + VIDEOS[round],
					shadowOf(video).getVideoURIString());
			TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
			assertEquals("Tasks", tabs.getCurrentTabTag());
			assertEquals(View.VISIBLE, a.findViewById(R.id.tabTwoContentView).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.tabOneContentView).getVisibility());

			// Every playback line for the round starts with this; for round 0 it is ", Round 1,
			// Video 1, VideoPlayer, ".
			String prefix = ", Round " + (round + 1) + ", Video " + (round + 1) + ", VideoPlayer, ";
			video.start();
			video.pause();
			// The shadow video view only keeps the listeners it was given, so the test fires them
			// itself and hands them a player built on the same clip.
			MediaPlayer mp = MediaPlayer.create(a, VIDEOS[round]);
			shadowOf(video).getOnPreparedListener().onPrepared(mp);
			// 75500 ms is 75.5 s, which is logged as "1:15"; the half second is dropped.
			video.seekTo(75500);
			// The seek is expected in the log only after seek-complete has fired.
			shadowOf(mp).invokeSeekCompleteListener();
			shadowOf(video).getOnCompletionListener().onCompletion(mp);
			String log = EventLog.read();
			assertTrue(log.contains(prefix + "onPlay, popcorn"));
			assertTrue(log.contains(prefix + "onPause, popcorn"));
			assertTrue(log.contains(prefix + "onSeekVideo to 1:15, popcorn"));
			assertTrue(log.contains(prefix + "The end of media source is reached, popcorn"));
		}
	}

	@Test
	public void upClosesTheScreen() throws Exception {
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, 0);
			assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
			assertTrue(a.isFinishing());
			// The log must end with this line, so closing through the home item is the last event
			// logged.
			assertTrue(EventLog.read().endsWith("Round " + (round + 1)
					+ ", Video 1, ActionBar , Return to MainMenu, popcorn"));
		}
	}

	@Test
	public void glossaryListsTheWordsAndPlaysThem() throws Exception {
		int[] lastWords = { R.raw.sustain, R.raw.build_brands, R.raw.viable };
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, round);
			TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
			// Tab 0 is Glossary, and clicking it must both show its content view and log the tab
			// change.
			tabs.getTabWidget().getChildTabViewAt(0).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.tabOneContentView).getVisibility());
			assertTrue(EventLog.read().endsWith("Tab, Change to Glossary, popcorn"));

			// Each round's entry is a comma-separated list, split with the spaces around the
			// commas trimmed; index 11 is the twelfth and last row, which matches the count of 12
			// below.
			String[] eng = res.getStringArray(R.array.glossaryWords)[round].split("\\s*,\\s*");
			String[] chi = res.getStringArray(R.array.glossaryWords_chinese)[round].split("\\s*,\\s*");
			ListView glossary = (ListView) a.findViewById(GLOSSARIES[round]);
			assertEquals(12, glossary.getAdapter().getCount());
			View row = glossary.getAdapter().getView(11, null, glossary);
			assertEquals(eng[11], ((TextView) row.findViewById(R.id.word_eng)).getText().toString());
			assertEquals(chi[11], ((TextView) row.findViewById(R.id.word_chi)).getText().toString());

			// The first tap creates a player, captured here, so that after the second tap the test
			// can check the first player was released.
			glossary.performItemClick(glossary.getAdapter().getView(0, null, glossary), 0, 0);
			MediaPlayer first = Round.player(a);
			glossary.performItemClick(row, 11, 11);
			assertEquals(lastWords[round], Round.playedClip(a));
			// Each tap's player is released by the next tap.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
			assertTrue(EventLog.read().contains("Glossary, click on the word : " + eng[11] + ", popcorn"));
		}
	}

	@Test
	public void answerImageOpensFunFactOnBlueAndMailOnRed() throws Exception {
		// Round 1's tip is used whole, while rounds 2 and 3 keep several tips in one
		// slash-separated entry and the second part is the one shown.
		String[] tips = { res.getStringArray(R.array.tipsInR1)[1],
				res.getStringArray(R.array.tipsInR2)[1].split("\\s*/\\s*")[1],
				res.getStringArray(R.array.tipsInR3)[1].split("\\s*/\\s*")[1] };
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, 1);
			PopupWindow answer = Round.openChild(a, round, 1, ANSWER_CHILD[round]);
			ImageView image = (ImageView) answer.getContentView().findViewById(R.id.image);
			assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());

			// A touch at (20,20) must open the fun fact popup, and one at (180,180) must open the
			// mail popup; the latest popup window is the one that touch just opened.
			Round.touch(image, 20, 20, 50);
			PopupWindow funFact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(funFact.isShowing());
			assertEquals(tips[round], Round.text(funFact, R.id.textView1));
			// A 160-pixel left swipe closes the popup; see the last test for the threshold.
			Round.swipe(funFact, 250, 90);
			assertFalse(funFact.isShowing());
			assertTrue(EventLog.read().contains("FunFact closed successfully"));

			Round.touch(image, 180, 180, 50);
			PopupWindow mail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Index 1 is used for every round, which matches the Task 2 child opened above; for
			// round 2 the subject is "Round 2 <taskTitle[1]> in <videoFileNames[1]>".
			String subject = "Round " + (round + 1) + " " + res.getStringArray(R.array.taskTitle)[1]
					+ " in " + res.getStringArray(R.array.videoFileNames)[1];
			assertEquals(subject, Round.text(mail, R.id.txv_subject));
			String recipient = Round.text(mail, R.id.txv_reciver_address);
			((EditText) mail.getContentView().findViewById(R.id.edt_emailbody)).setText("my answer");
			mail.getContentView().findViewById(R.id.submit_btn).performClick();

			// The mail is sent through a chooser that wraps an ACTION_SEND intent carrying the
			// shown recipient, the subject and the typed body.
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(recipient, send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("my answer", send.getStringExtra(Intent.EXTRA_TEXT));
			Round.swipe(mail, 250, 90);
			assertFalse(mail.isShowing());
			assertTrue(EventLog.read().contains("SendMail closed successfully"));
		}
	}

	@Test
	public void mailWithoutNetworkOnlyWarns() {
		Context app = RuntimeEnvironment.getApplication();
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, 0);
			PopupWindow answer = Round.openChild(a, round, 1, ANSWER_CHILD[round]);
			// The network is cleared after the answer popup is open and before submit, so only the
			// send step sees no connection.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
			Round.touch(answer.getContentView().findViewById(R.id.image), 180, 180, 50);
			PopupWindow mail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			mail.getContentView().findViewById(R.id.submit_btn).performClick();
			assertEquals("Please Connect the Internet", ShadowToast.getTextOfLatestToast());
			// Without a network, only the toast appears and no activity is started.
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void leftSwipeOverOneHundredFiftyPixelsClosesAPopup() throws Exception {
		for (int round = 0; round < 3; round++) {
			Activity a = Round.open(round, 0);
			PopupWindow popup = Round.openChild(a, round, 0, 0);
			// 250 to 150 is a 100-pixel left swipe, under the threshold, so the popup stays open
			// and the failed distance is logged.
			Round.swipe(popup, 250, 150);
			assertTrue(popup.isShowing());
			assertTrue(EventLog.read().contains("Close failed. initialX - finalX = 100.0, popcorn"));
			// A rightward swipe gives a negative distance and must also leave the popup open.
			Round.swipe(popup, 150, 250);
			assertTrue(popup.isShowing());
			// 250 to 90 gives 160, which is over 150, so this swipe closes the popup.
			Round.swipe(popup, 250, 90);
			assertFalse(popup.isShowing());
			assertTrue(EventLog.read().contains("Close successfully. initialX - finalX = 160.0, popcorn"));
		}
	}
}

/*
 * Checks round three for video positions 0 to 2. It has two tasks, and only the second adds a
 * fourth child, "Transcript". Hint and answer popups are checked against the round3task arrays.
 * Clips are named v<video>r3t<task>, with h<hint> added for hints. The transcript popup is checked
 * against the matching transcript array item.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Round.RealTabHost.class, Round.RealTabSpec.class })
public class R3TasksTest {

	@Test
	public void listsTwoTasksTheSecondWithTranscript() {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(2, videoPos);
			Round.assertTasks(a, 2, Round.item("r3Tasks", videoPos).trim().split("\\s*/\\s*"),
					new String[] { "Hint #1", "Hint #2", "Answer it!" },
					new String[] { "Hint #1", "Hint #2", "Answer it!", "Transcript" });
		}
	}

	@Test
	public void hintsAndAnswersUseRoundThreesTextsAndClips() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(2, videoPos);
			String[] titles = Round.item("r3Tasks", videoPos).trim().split("\\s*/\\s*");
			// The clip name prefix for this video: position 0 gives "v1r3t", so task 2 hint 1 is
			// "v1r3t2h1".
			String v = "v" + (videoPos + 1) + "r3t";
			for (int task = 1; task <= 2; task++) {
				for (int hint = 1; hint <= 2; hint++) {
					Round.assertHint(a, 2, task - 1, hint - 1,
							Round.item("round3task" + task + "hint" + hint, videoPos),
							Round.id("raw", v + task + "h" + hint));
				}
				Round.assertAnswerIt(a, 2, task - 1, 2, titles[task - 1],
						Round.item("round3task" + task + "answer", videoPos), Round.id("raw", v + task));
			}
		}
	}

	@Test
	public void transcriptShowsTheVideosTranscript() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(2, videoPos);
			// Transcript is child 3 of the second task, which is group 1.
			PopupWindow popup = Round.openChild(a, 2, 1, 3);
			assertEquals(Round.item("transcript", videoPos), Round.text(popup, R.id.transcript_txv));
			// The logged video number is the position plus one, and the transcript entry must be
			// the last one written.
			assertTrue(EventLog.read().endsWith("Video " + (videoPos + 1) + ", TaskEnHint, Transcript , popcorn"));
		}
	}
}

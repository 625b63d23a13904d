/*
 * Checks round two for video positions 0 to 2. There are three tasks, each with two hints and an
 * answer child. Hint texts come from the round2task<t>hint<h> arrays and answers from
 * round2task<t>answer. Clips are looked up by name: for example, video position 1, task 3, hint 1
 * expects raw clip v2r2t3h1.
 */
package irin.the.listvi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Round.RealTabHost.class, Round.RealTabSpec.class })
public class R2TasksTest {

	// Every task has the same three children, so the one array is passed for each group.
	private static final String[] CHILDREN = { "Hint #1", "Hint #2", "Answer it!" };

	@Test
	public void listsThreeTasksWithTheirChildren() {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(1, videoPos);
			Round.assertTasks(a, 1, Round.item("r2Tasks", videoPos).trim().split("\\s*/\\s*"),
					CHILDREN, CHILDREN, CHILDREN);
		}
	}

	@Test
	public void hintsShowTheVideosHintAndPlayIt() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(1, videoPos);
			for (int task = 1; task <= 3; task++) {
				for (int hint = 1; hint <= 2; hint++) {
					Round.assertHint(a, 1, task - 1, hint - 1,
							Round.item("round2task" + task + "hint" + hint, videoPos),
							Round.id("raw", "v" + (videoPos + 1) + "r2t" + task + "h" + hint));
				}
			}
		}
	}

	@Test
	public void answerItShowsEachTasksModelAnswer() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(1, videoPos);
			String[] titles = Round.item("r2Tasks", videoPos).trim().split("\\s*/\\s*");
			for (int task = 1; task <= 3; task++) {
				// "Answer it!" is child 2, after the hints. Tapping its title plays the task clip,
				// whose name has no hint suffix.
				Round.assertAnswerIt(a, 1, task - 1, 2, titles[task - 1],
						Round.item("round2task" + task + "answer", videoPos),
						Round.id("raw", "v" + (videoPos + 1) + "r2t" + task));
			}
		}
	}
}

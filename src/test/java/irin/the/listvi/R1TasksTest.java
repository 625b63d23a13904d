/*
 * Exercises round one's task screen through the Round helpers for video positions 0 to 2. It
 * covers the task list, the two hint popups, the two six-blank quizzes and task two's answer
 * popup. Expected text comes from string arrays indexed by videoPos, and expected clips from raw
 * resources. The quiz helper depends on a set order inside one popup: an incomplete submit, a
 * half-right submit, a fully right submit, and then a swipe that closes the popup.
 */
package irin.the.listvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Round.RealTabHost.class, Round.RealTabSpec.class })
public class R1TasksTest {

	// Index i of SPINNERS, OKS and NUMBERS belongs to the same blank, so the three arrays must
	// stay in step.
	private static final int[] SPINNERS = { R.id.an_1, R.id.an_2, R.id.an_3, R.id.an_4, R.id.an_5, R.id.an_6 };
	private static final int[] OKS = { R.id.ok1, R.id.ok2, R.id.ok3, R.id.ok4, R.id.ok5, R.id.ok6 };
	private static final int[] NUMBERS = { R.id.an_no_1, R.id.an_no_2, R.id.an_no_3, R.id.an_no_4,
			R.id.an_no_5, R.id.an_no_6 };

	@Test
	public void listsTaskOneWithHintsAndQuizzesAndTaskTwoAnswer() {
		Activity a = Round.open(0, 0);
		// Titles are the slash-separated parts of r1Tasks item 0. Task one has four children, and
		// task two has only "Answer it!".
		Round.assertTasks(a, 0, Round.item("r1Tasks", 0).trim().split("\\s*/\\s*"),
				new String[] { "Hint #1", "Hint #2", "Quiz #1", "Quiz #2" }, new String[] { "Answer it!" });
	}

	@Test
	public void hintsLabelTheGlossaryWordsAndPlayTheirClip() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(0, videoPos);
			String[] words = Round.item("glossaryWords", videoPos).trim().split("\\s*,\\s*");
			for (int hint = 1; hint <= 2; hint++) {
				// Hint n is child n - 1 of task one.
				PopupWindow popup = Round.openChild(a, 0, 0, hint - 1);
				int text = hint == 1 ? R.id.textview_r1t1h1_2 : R.id.textview_r1t1h2_2;
				assertEquals(Round.item("round1task1hint" + hint, videoPos), Round.text(popup, text));
				for (int i = 0; i < 12; i++) {
					// Twelve glossary words: hint 1 shows them in the views cB1 to cB12 and hint 2
					// in tv1 to tv12, both found by resource name.
					assertEquals(words[i], Round.text(popup, Round.id("id", (hint == 1 ? "cB" : "tv") + (i + 1))));
				}
				popup.getContentView().findViewById(text).performClick();
				// Tapping the hint text must leave the player started on that hint's clip.
				assertEquals(hint == 1 ? R.raw.r1t1h1 : R.raw.r1t1h2, Round.playedClip(a));
				assertTrue(EventLog.read().contains("TaskEnHint, Task 1 Hint " + hint + " , popcorn"));
				// A leftward swipe on the popup, from 250 to 90, closes it before the next hint
				// opens.
				Round.swipe(popup, 250, 90);
			}
		}
	}

	private void choose(Spinner spinner, String word) {
		SpinnerAdapter adapter = spinner.getAdapter();
		// The loop starts at 1 because position 0 is the placeholder row, whose item is null. It
		// picks the first exact match and idles so the selection is delivered.
		for (int pos = 1; pos < adapter.getCount(); pos++) {
			if (adapter.getItem(pos).toString().equals(word)) {
				spinner.setSelection(pos);
				Round.idle();
				return;
			}
		}
		// Reached only when the word is not among the blank's choices.
		throw new AssertionError("no choice " + word);
	}

	/** Six blanks: submitting early is refused; right blanks are locked; all right shows "o". */
	private void takeQuiz(Activity a, int quiz, int videoPos) throws Exception {
		// Quiz n is child 1 + n, so quiz 1 is child 2 and quiz 2 is child 3, after the two hints.
		PopupWindow popup = Round.openChild(a, 0, 0, 1 + quiz);
		View v = popup.getContentView();
		// Opening the quiz must be the last logged event.
		assertTrue(EventLog.read().endsWith("TaskEnHint, Task 1 Quiz " + quiz + " , popcorn"));
		String test = Round.item("wordList_forTest_quiz" + quiz, videoPos);
		String[] choices = test.trim().split("\\s*,\\s*");
		// Choices are comma-separated and answers slash-separated; answers[i] is the right word
		// for blank i.
		String[] answers = Round.item("wordList_forAnswer_quiz" + quiz, videoPos).trim().split("\\s*/\\s*");
		assertEquals(test, Round.text(popup, R.id.quiz_wordList));
		assertEquals(Round.item("spinner_questions_quiz" + quiz, videoPos).trim(), Round.text(popup, R.id.paragraph));

		Spinner[] blanks = new Spinner[6];
		for (int i = 0; i < 6; i++) {
			blanks[i] = (Spinner) v.findViewById(SPINNERS[i]);
			// Each blank has one extra row, so 8 choices give 9 entries. Nothing is selected at
			// first, and the extra row is disabled.
			assertEquals(choices.length + 1, blanks[i].getCount());
			assertNull(blanks[i].getSelectedItem());
			assertFalse(((ListAdapter) blanks[i].getAdapter()).isEnabled(0));
		}
		View submit = v.findViewById(R.id.submit_spin_btn);
		choose(blanks[0], answers[0]);
		assertTrue(submit.performClick());
		// With only blank 1 filled, the submit is checked only for its toast.
		assertEquals("尚有答案未填", ShadowToast.getTextOfLatestToast());

		// Blanks 1-3 right, 4-6 wrong.
		for (int i = 1; i < 6; i++) {
			// For blanks 4 to 6 the first choice that differs from the answer is used, so those
			// blanks are wrong whatever the lists hold.
			String word = answers[i];
			if (i >= 3) {
				for (String c : choices) {
					if (!c.equals(answers[i])) {
						word = c;
						break;
					}
				}
			}
			choose(blanks[i], word);
		}
		assertTrue(submit.performClick());
		ImageView dagi = (ImageView) v.findViewById(R.id.imageButtonDagi);
		// Three right out of six shows the x image.
		assertEquals(R.drawable.answer_dagi_x, shadowOf(dagi.getDrawable()).getCreatedFromResId());
		for (int i = 0; i < 6; i++) {
			// Right blanks become disabled and show their ok mark; wrong ones stay enabled and
			// show their number.
			assertEquals(i >= 3, blanks[i].isEnabled());
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, v.findViewById(OKS[i]).getVisibility());
			assertEquals(i < 3 ? View.GONE : View.VISIBLE, v.findViewById(NUMBERS[i]).getVisibility());
		}
		assertTrue(EventLog.read().contains("Quiz " + quiz + ", The amount of correct answer is 3, popcorn"));

		for (int i = 3; i < 6; i++) {
			// Only the three wrong blanks are changed, because the right ones are already locked.
			choose(blanks[i], answers[i]);
		}
		assertTrue(submit.performClick());
		assertEquals(R.drawable.answer_dagi_o, shadowOf(dagi.getDrawable()).getCreatedFromResId());
		assertTrue(EventLog.read().contains("Quiz " + quiz + ", All correct! , popcorn"));
		Round.swipe(popup, 250, 90);
		// The closing swipe must dismiss the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void quizzesGradeTheSixBlanks() throws Exception {
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(0, videoPos);
			takeQuiz(a, 1, videoPos);
			// The swipe that closed quiz 1 reset its state, so quiz 2 starts blank.
			takeQuiz(a, 2, videoPos);
		}
	}

	@Test
	public void taskTwoAnswerShowsTheModelAnswer() throws Exception {
		// One task-two title clip for each video position, in position order.
		int[] clips = { R.raw.v1r1t2, R.raw.v2r1t2, R.raw.v3r1t2 };
		for (int videoPos = 0; videoPos < 3; videoPos++) {
			Activity a = Round.open(0, videoPos);
			// Task two is group 1 with its only child at 0, and its title is the second
			// slash-separated part of r1Tasks.
			Round.assertAnswerIt(a, 0, 1, 0, Round.item("r1Tasks", videoPos).trim().split("\\s*/\\s*")[1],
					Round.item("round1task2answer", videoPos), clips[videoPos]);
		}
	}
}

/*
 * Runs one video lesson of Round 2: it plays a video chosen by the launching intent, beside a
 * Glossary tab of words and a Tasks tab of three tasks with two hints and an answer each. Opening
 * a glossary word or tapping hint or task text plays a recorded clip through one shared
 * MediaPlayer. Task children open swipe-to-close popups, and the answer popup carries a color
 * hotspot image that opens a tips popup or an email form for the same task. Nearly every user
 * action, lifecycle step and player event is appended as one line to a per-day text file on
 * external storage by getLog. onCreate must set videoPos before setupViews and setupTabs, since
 * every resource lookup after it is indexed by that value.
 */
package irin.the.listvi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import irin.the.listvi.CustomVideoView.PlayPauseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class R2Activity extends SherlockActivity implements
		OnChildClickListener, TabContentFactory, OnTabChangeListener,
		OnCompletionListener, OnItemClickListener, OnTouchListener {

	/**
	 * Round label written into every log line and used as the start of the email subject.
	 */
	String ROUND_NAME = "Round 2";

	// View
	int videoPos;
	/**
	 * Display name of the video taken from the videoFileNames array at videoPos, used only in the
	 * email subject.
	 */
	String VIDEO_NAME;
	/**
	 * Video view that reports play and pause to a listener, so those events can be logged.
	 */
	CustomVideoView cVideoView;
	ListView glossary_contents;
	/**
	 * Raw video resources indexed by videoPos; the chosen id is built into an android.resource URI
	 * in onCreate.
	 */
	int[] videoCodeInR = { R.raw.video1, R.raw.video2, R.raw.video3,
			R.raw.video1, R.raw.video2, };

	/**
	 * Glossary clips: row videoPos, column is the clicked glossary position, so each row must line
	 * up one-to-one with that video's glossaryWords entry.
	 */
	int[][] selectedWordInR = {
			{ R.raw.figure, R.raw.comfort_zone, R.raw.hot_shot_guy,
					R.raw.a_black_cloud_formed_over_my_head, R.raw.outwardly,
					R.raw.inwardly, R.raw.anti_depressant, R.raw.float_along,
					R.raw.let_all_our_employees_go, R.raw.go_under,
					R.raw.syndrome, R.raw.sustain },
			{ R.raw.inherently, R.raw.broken, R.raw.dicey,
					R.raw.fell_through_the_cracks, R.raw.skim_milk,
					R.raw.head_up, R.raw.technology_incubator, R.raw.startup,
					R.raw.embed, R.raw.a_lightbulb_went_off_for_everybody,
					R.raw.commiserate, R.raw.build_brands },
			{ R.raw.tush, R.raw.prevalent, R.raw.health_consequences,
					R.raw.stats, R.raw.convince, R.raw.huff_and_puff,
					R.raw.fluorescent_lit, R.raw.obligation, R.raw.reflective,
					R.raw.reframe_the_problem, R.raw.doable, R.raw.viable } };

	/**
	 * Hint clips, one array per task and hint and one entry per video; for example
	 * r2t2h1InR[videoPos] plays for Task 2 Hint 1.
	 */
	int[] r2t1h1InR = { R.raw.v1r2t1h1, R.raw.v2r2t1h1, R.raw.v3r2t1h1 };
	int[] r2t1h2InR = { R.raw.v1r2t1h2, R.raw.v2r2t1h2, R.raw.v3r2t1h2 };
	int[] r2t2h1InR = { R.raw.v1r2t2h1, R.raw.v2r2t2h1, R.raw.v3r2t2h1 };
	int[] r2t2h2InR = { R.raw.v1r2t2h2, R.raw.v2r2t2h2, R.raw.v3r2t2h2 };
	int[] r2t3h1InR = { R.raw.v1r2t3h1, R.raw.v2r2t3h1, R.raw.v3r2t3h1 };
	int[] r2t3h2InR = { R.raw.v1r2t3h2, R.raw.v2r2t3h2, R.raw.v3r2t3h2 };

	/**
	 * Task prompt clips indexed [videoPos][groupPosition], played when the task title in an answer
	 * popup is tapped.
	 */
	int[][] r2tasksInR = {
			{ R.raw.v1r2t1, R.raw.v1r2t2, R.raw.v1r2t3 },
			{ R.raw.v2r2t1, R.raw.v2r2t2, R.raw.v2r2t3 },
			{ R.raw.v3r2t1, R.raw.v3r2t2, R.raw.v3r2t3 } };

	/**
	 * Created in onCreate and shut down in onDestroy; recorded clips, not this engine, are what
	 * speak plays.
	 */
	private TextToSpeech tts;
	/**
	 * The one player used for all clips; speak replaces it on each call and onDestroy releases the
	 * last one.
	 */
	MediaPlayer audioPlayer;
	private static String TAG = "TTS_Debug";

	private static final String ITEM_NAME = "Item Name";
	private static final String ITEM_SUBNAME = "Item Subname";
	/**
	 * Intent extra key that carries the index of the chosen video.
	 */
	private static final String VIDEO_POSITION = "videoPos";
	/**
	 * Group rows for the tasks list: each map holds the "Task" label and the "Task_sub" text.
	 */
	List<Map<String, String>> listTask;
	/**
	 * Children of each task group, keyed by the group's "Task" label.
	 */
	Map<String, List<String>> listDataChild;
	String[] wordArray;
	/**
	 * Task texts for this video, split from the r2Tasks entry; shown as group subtitles and as
	 * answer popup titles.
	 */
	String[] taskArray;
	/**
	 * The last hint or answer popup opened; getHotspotColor reads its content, and onDestroy
	 * dismisses it.
	 */
	PopupWindow popupWindow;
	private ExpandableListView mExpListView;
	private ExpandableListAdapter mExpListAdap;
	/**
	 * Playback position in milliseconds saved in onPause and restored in onResume; it starts at 0,
	 * so the first resume seeks to the start.
	 */
	int videoPausePos = 0;

	/**
	 * Popup layout per task child, indexed by groupPosition * 3 + childPosition, so every third
	 * entry (2, 5, 8) is the answer layout and the rest are hint layouts.
	 */
	int[] hintAnsLayoutInR = { R.layout.popwin_normal_hint,
			R.layout.popwin_normal_hint, R.layout.popup_win_answershowing,
			R.layout.popwin_normal_hint, R.layout.popwin_normal_hint,
			R.layout.popup_win_answershowing, R.layout.popwin_normal_hint,
			R.layout.popwin_normal_hint, R.layout.popup_win_answershowing };

	// TAB
	private TabHost mTabHost;
	private View tabOneContentView;
	private View tabTwoContentView;
	/**
	 * Tab tags double as the tab labels and as the keys that createTabContent and onTabChanged
	 * compare against.
	 */
	private final String TAB_ONE_TAG = "Glossary";
	private final String TAB_TWO_TAG = "Tasks";
	/**
	 * Tab height in dp; setTabHeight turns it into pixels.
	 */
	private final int TAB_HEIGHT = 50;
	/**
	 * Timestamp format used inside each log line, distinct from the date-only format in getLog
	 * that names the file.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds the player, the tabs and the speech engine, with the video index read from the intent
	 * first because every later lookup uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_r2);

		// The second request replaces the first, so the screen stays portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Defaults to the first video when the extra is missing.
		videoPos = getIntent().getIntExtra(VIDEO_POSITION, 0);
		VIDEO_NAME = getResources().getStringArray(R.array.videoFileNames)[videoPos];

		cVideoView = (CustomVideoView) findViewById(R.id.videoView2);
		// Logs each play and pause reported by the custom view with the time, round and one-based
		// video number.
		cVideoView.setPlayPauseListener(new PlayPauseListener() {
			public void onPlay() {
				getLog("banana, potato,"
						+ df.format(Calendar.getInstance().getTime()) + ", "
						+ ROUND_NAME + ", Video " + (videoPos + 1)
						+ ", VideoPlayer, onPlay, popcorn");
			}

			public void onPause() {
				getLog("banana, potato,"
						+ df.format(Calendar.getInstance().getTime()) + ", "
						+ ROUND_NAME + ", Video " + (videoPos + 1)
						+ ", VideoPlayer, onPause, popcorn");
			}
		});
		// Attaches the standard play, pause and seek controls to the video view.
		MediaController mpC = new MediaController(this);
		mpC.setAnchorView(cVideoView);
		cVideoView.setMediaController(mpC);

		Uri uri = Uri.parse("android.resource://irin.the.listvi/"
				+ videoCodeInR[videoPos]);
		cVideoView.setVideoURI(uri);

		// onCompletion in this class logs the end of the video.
		cVideoView.setOnCompletionListener(this);

		// The seek listener can be set only once the underlying MediaPlayer exists, so it is
		// attached when the view reports it is prepared.
		cVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {

					public void onSeekComplete(MediaPlayer mp) {
						int currentTime = cVideoView.getCurrentPosition();
						// Converts the position in ms to minutes and seconds; for example 125000
						// ms gives 125 s, so 2 minutes and 5 seconds, logged as "2:5" with no zero
						// padding.
						int currentMin = currentTime / 1000 / 60;

						int currentSec = currentTime / 1000 % 60;
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", VideoPlayer, onSeekVideo to " + currentMin + ":"
								+ currentSec + ", popcorn");
					}
				});
			}
		});

		// setupViews must run first: it finds the two content views that createTabContent returns
		// when setupTabs adds the tabs.
		setupViews();
		setupTabs();

		// Initialization finishes asynchronously in ttsInitListener.
		tts = new TextToSpeech(this, ttsInitListener);
	}

	/**
	 * Inflates the round's menu through ActionBarSherlock's support inflater.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.r2, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The action bar Up arrow (android.R.id.home) finishes the activity and logs the return; other
	 * items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", ActionBar , Return to MainMenu, popcorn");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// ==================Expendable List view ========================
	int ExpanListGroupPosition;
	// Shared by the popups' swipe handlers: where the last ACTION_DOWN was.
	float initialX;

	/**
	 * Opens the popup for a tapped task child, then wires its touch rules and shows it at the
	 * bottom of the screen.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			final int groupPosition, int childPosition, long id) {
		// Saved so the hotspot actions in onTouch know which task the answer popup belongs to.
		ExpanListGroupPosition = groupPosition;

		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Flattens the 3x3 grid of groups and children to 0..8; for example Task 3, Hint 2 is 2 *
		// 3 + 1 = 7.
		int positionInfoNum = groupPosition * 3 + childPosition;
		View popupview = inflator.inflate(hintAnsLayoutInR[positionInfoNum],
				null);

		// Display window
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Sized to 90% of the screen width and 75% of its height; on a 1080 x 1920 screen that is
		// 972 x 1440 pixels.
		popupWindow = new PopupWindow(popupview, width * 9 / 10,
				height * 3 / 4, false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

		// Tasks
		switch (positionInfoNum) {
		// Hint cases 0, 1, 3, 4, 6 and 7 fill the title from hintTitle by child position, fill the
		// text from that task and hint's string array at videoPos, and make a tap on the text play
		// the matching clip.
		case 0:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t1h1_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t1h1_txv.setText(getResources().getStringArray(
					R.array.round2task1hint1)[videoPos]);
			r2t1h1_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t1h1InR[videoPos]);
				}
			});

			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Hint 1 , popcorn");
			break;
		case 1:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t1h2_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t1h2_txv.setText(getResources().getStringArray(
					R.array.round2task1hint2)[videoPos]);
			r2t1h2_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t1h2InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Hint 2 , popcorn");
			break;
		case 2: // Answer it!
			// The answer popup is made focusable so its EditText can take keyboard input;
			// submitting turns this off again.
			popupWindow.setFocusable(true);
			popupWindow.update();

			TextView r2t1an_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.answerShowingTaskTitle);
			r2t1an_txv.setText(taskArray[groupPosition]);

			final EditText stuOpenAnswer_edt_1 = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);
			final TextView stuFixAnswer_1 = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);
			final TextView modelAnswer_1 = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);
			final Button submitAns_btn_1 = (Button) popupWindow
					.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);

			// Submit swaps the editable answer for a fixed copy, hides the button, reveals the
			// model answer for this video, and logs what the student typed.
			submitAns_btn_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((TextView) popupWindow.getContentView().findViewById(
							R.id.fixAnswer_title)).setVisibility(View.VISIBLE);

					// The text is copied before the EditText is hidden, and the same EditText
					// still holds it when the log line below reads it again.
					stuFixAnswer_1.setText(stuOpenAnswer_edt_1.getText()
							.toString());
					stuFixAnswer_1.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt_1.setVisibility(View.GONE);
					submitAns_btn_1.setVisibility(View.GONE);

					modelAnswer_1.setText(getResources().getStringArray(
							R.array.round2task1answer)[videoPos]);
					((LinearLayout) popupWindow
							.getContentView()
							.findViewById(R.id.linearlayout_answerShowing))
							.setVisibility(View.VISIBLE);

					popupWindow.setFocusable(false);
					popupWindow.update();

					getLog("banana, potato,"
							+ df.format(Calendar.getInstance().getTime()) + ", "
							+ ROUND_NAME + ", Video " + (videoPos + 1)
							+ ",Task 1 Answer it,"
							+ stuOpenAnswer_edt_1.getText().toString() + " , popcorn");
				}
			});

			// The image is both an animation and the touch target whose tap position onTouch
			// checks against the hotspot color map.
			ImageView iv = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.image);
			iv.setOnTouchListener(this);
			final AnimationDrawable anim = (AnimationDrawable) iv
					.getDrawable();

			// The animation is started from a posted Runnable so it runs after the view is
			// attached, rather than inside this click handler.
			iv.post(new Runnable() {
				public void run() {
					anim.start();
				}
			});

			// Tapping the task title plays the prompt clip for this video and task.
			r2t1an_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2tasksInR[videoPos][groupPosition]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Answer it , popcorn");
			break;
		case 3:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t2h1_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t2h1_txv.setText(getResources().getStringArray(
					R.array.round2task2hint1)[videoPos]);
			r2t2h1_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t2h1InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Hint 1 , popcorn");
			break;
		case 4:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t2h2_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t2h2_txv.setText(getResources().getStringArray(
					R.array.round2task2hint2)[videoPos]);
			r2t2h2_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t2h2InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Hint 2 , popcorn");
			break;
		// Same answer flow as case 2, reading the Task 2 answer array.
		case 5: // Answer it!
			popupWindow.setFocusable(true);
			popupWindow.update();

			TextView r2t2an_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.answerShowingTaskTitle);
			r2t2an_txv.setText(taskArray[groupPosition]);

			final EditText stuOpenAnswer_edt_2 = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);
			final TextView stuFixAnswer_2 = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);
			final TextView modelAnswer_2 = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);
			final Button submitAns_btn_2 = (Button) popupWindow
					.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);

			submitAns_btn_2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((TextView) popupWindow.getContentView().findViewById(
							R.id.fixAnswer_title)).setVisibility(View.VISIBLE);

					stuFixAnswer_2.setText(stuOpenAnswer_edt_2.getText()
							.toString());
					stuFixAnswer_2.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt_2.setVisibility(View.GONE);
					submitAns_btn_2.setVisibility(View.GONE);

					modelAnswer_2.setText(getResources().getStringArray(
							R.array.round2task2answer)[videoPos]);
					((LinearLayout) popupWindow
							.getContentView()
							.findViewById(R.id.linearlayout_answerShowing))
							.setVisibility(View.VISIBLE);

					popupWindow.setFocusable(false);
					popupWindow.update();

					getLog("banana, potato,"
							+ df.format(Calendar.getInstance().getTime()) + ", "
							+ ROUND_NAME + ", Video " + (videoPos + 1)
							+ ",Task 2 Answer it,"
							+ stuOpenAnswer_edt_2.getText().toString() + " , popcorn");
				}
			});

			ImageView iv_2 = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.image);
			iv_2.setOnTouchListener(this);
			final AnimationDrawable anim_2 = (AnimationDrawable) iv_2
					.getDrawable();

			iv_2.post(new Runnable() {
				public void run() {
					anim_2.start();
				}
			});

			r2t2an_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2tasksInR[videoPos][groupPosition]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Answer it , popcorn");
			break;
		case 6:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t3h1_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t3h1_txv.setText(getResources().getStringArray(
					R.array.round2task3hint1)[videoPos]);
			r2t3h1_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t3h1InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 3 Hint 1 , popcorn");
			break;
		case 7:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			TextView r2t3h2_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_hint_contents);
			r2t3h2_txv.setText(getResources().getStringArray(
					R.array.round2task3hint2)[videoPos]);
			r2t3h2_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2t3h2InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 3 Hint 2 , popcorn");
			break;
		// Same answer flow as case 2, reading the Task 3 answer array.
		case 8: // Answer it!
			popupWindow.setFocusable(true);
			popupWindow.update();

			TextView r2t3an_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.answerShowingTaskTitle);
			r2t3an_txv.setText(taskArray[groupPosition]);

			final EditText stuOpenAnswer_edt_3 = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);
			final TextView stuFixAnswer_3 = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);
			final TextView modelAnswer_3 = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);
			final Button submitAns_btn_3 = (Button) popupWindow
					.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);

			submitAns_btn_3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((TextView) popupWindow.getContentView().findViewById(
							R.id.fixAnswer_title)).setVisibility(View.VISIBLE);

					stuFixAnswer_3.setText(stuOpenAnswer_edt_3.getText()
							.toString());
					stuFixAnswer_3.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt_3.setVisibility(View.GONE);
					submitAns_btn_3.setVisibility(View.GONE);

					modelAnswer_3.setText(getResources().getStringArray(
							R.array.round2task3answer)[videoPos]);
					((LinearLayout) popupWindow
							.getContentView()
							.findViewById(R.id.linearlayout_answerShowing))
							.setVisibility(View.VISIBLE);

					popupWindow.setFocusable(false);
					popupWindow.update();

					getLog("banana, potato,"
							+ df.format(Calendar.getInstance().getTime()) + ", "
							+ ROUND_NAME + ", Video " + (videoPos + 1)
							+ ",Task 3 Answer it,"
							+ stuOpenAnswer_edt_3.getText().toString() + " , popcorn");
				}
			});

			ImageView iv_3 = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.image);
			iv_3.setOnTouchListener(this);
			final AnimationDrawable anim_3 = (AnimationDrawable) iv_3
					.getDrawable();

			iv_3.post(new Runnable() {
				public void run() {
					anim_3.start();
				}
			});
			r2t3an_txv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					speak(r2tasksInR[videoPos][groupPosition]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 3 Answer it , popcorn");
			break;
		}

		// Every popup in this class closes by the swipe below rather than by a touch outside it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// A left swipe closes the popup: ACTION_DOWN stores the X coordinate, and on ACTION_UP the
		// leftward distance decides what happens.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float finalX = event.getX();
					// For example, down at 400 and up at 200 gives 200 > 150 and closes the popup;
					// up at 300 gives 100, which falls in the logged "failed" band of more than 5
					// and less than 150, so small jitters of 5 or less and exactly 150 are not
					// logged.
					if (initialX - finalX > 150) {
						popupWindow.dismiss();
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, Close successfully. initialX - finalX = " + (initialX - finalX)
								+ ", popcorn");
						// Consuming only the closing gesture keeps every other touch flowing to
						// the popup's buttons and text.
						return true;
					} else if (initialX - finalX > 5
							&& initialX - finalX < 150) {
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, Close failed. initialX - finalX = "
								+ (initialX - finalX) + ", popcorn");
					}
					break;
				default:
					break;
				}
				// Returning false lets the popup content handle the event as usual.
				return false;
			}
		});
		// Anchored on the tasks list only to supply a window token; the position comes from the
		// gravity.
		popupWindow.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		return true;
	}

	/**
	 * Builds the three task groups and their identical child lists for the expandable list.
	 */
	private void prepareListData() {
		listTask = new ArrayList<Map<String, String>>();
		listDataChild = new HashMap<String, List<String>>();

		// Splits this video's entry on "/" and trims the spaces around each piece, so "A / B / C"
		// gives ["A", "B", "C"]; the entry must hold at least three parts or the indexing below
		// throws.
		taskArray = getResources().getStringArray(R.array.r2Tasks)[videoPos]
				.trim().split("\\s*/\\s*");

		Map<String, String> task1 = new HashMap<String, String>();
		task1.put("Task", "Task 1");
		task1.put("Task_sub", taskArray[0]);

		Map<String, String> task2 = new HashMap<String, String>();
		task2.put("Task", "Task 2");
		task2.put("Task_sub", taskArray[1]);

		Map<String, String> task3 = new HashMap<String, String>();
		task3.put("Task", "Task 3");
		task3.put("Task_sub", taskArray[2]);

		listTask.add(task1);
		listTask.add(task2);
		listTask.add(task3);

		// list1 cild
		List<String> task1List = new ArrayList<String>();
		// Each group has exactly three children in this order, which the index formula in
		// onChildClick and the nine-entry hintAnsLayoutInR both rely on.
		task1List.add("Hint #1");
		task1List.add("Hint #2");
		task1List.add("Answer it!");
		// list2 cild
		List<String> task2List = new ArrayList<String>();
		task2List.add("Hint #1");
		task2List.add("Hint #2");
		task2List.add("Answer it!");
		// list3 cild
		List<String> task3List = new ArrayList<String>();
		task3List.add("Hint #1");
		task3List.add("Hint #2");
		task3List.add("Answer it!");

		// Children are keyed by the group's "Task" label, so the three labels must stay distinct.
		listDataChild.put(listTask.get(0).get("Task"), task1List);
		listDataChild.put(listTask.get(1).get("Task"), task2List);
		listDataChild.put(listTask.get(2).get("Task"), task3List);
	}

	/** Find views by its Resource Id. */
	public void setupViews() {
		// Both content views live in activity_r2 and are later handed to the TabHost by
		// createTabContent.
		tabOneContentView = findViewById(R.id.tabOneContentView);
		tabTwoContentView = findViewById(R.id.tabTwoContentView);

		// English and Chinese glossary words are split on commas with the spaces around them
		// trimmed, so the two strings must list the same number of words in the same order.
		wordArray = getResources().getStringArray(R.array.glossaryWords)[videoPos]
				.trim().split("\\s*,\\s*");
		String[] wordArray_Chi = getResources().getStringArray(
				R.array.glossaryWords_chinese)[videoPos].trim().split(
				"\\s*,\\s*");
		glossary_contents = (ListView) tabOneContentView
				.findViewById(R.id.glossary_contents2);
		// The glossary's click positions index selectedWordInR in onItemClick, so row order here
		// decides which clip plays.
		MyGlossaryArrayAdapter glossaryAdap = new MyGlossaryArrayAdapter(this,
				wordArray, wordArray_Chi);
		glossary_contents.setAdapter(glossaryAdap);
		glossary_contents.setOnItemClickListener(this);

		mExpListView = (ExpandableListView) tabTwoContentView
				.findViewById(R.id.expandableListView2);
		// The list data must exist before the adapter is built from listTask and listDataChild.
		prepareListData();
		ExpandableListAdapter expListAdap = new ExpandableListAdapter(this,
				listTask, listDataChild);
		mExpListView.setAdapter(expListAdap);
		mExpListView.setOnChildClickListener(this);
	}

	/** Setup tabs for our tab host. */
	public void setupTabs() {
		// TabHost.setup() is required before adding tabs when the host is found in a layout rather
		// than through a TabActivity.
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mTabHost.setOnTabChangedListener(this);

		// Adding the Glossary tab first makes it index 0 and Tasks index 1.
		setupTab(TAB_ONE_TAG);
		setupTab(TAB_TWO_TAG);
		// Must come after the tabs are added, since it resizes the indicators that exist at that
		// moment.
		setTabHeight(TAB_HEIGHT);

		// default to using the second tab when you first open the activity.
		mTabHost.setCurrentTab(0);
		// Tasks becomes the selected tab; the listener is already set, so moving from tab 0 to tab
		// 1 logs "Change to Tasks".
		mTabHost.setCurrentTab(1);
	}

	/** Setup an individual tab. */
	public void setupTab(String tag) {
		// Each tab uses its own inflated indicator view and takes its content from
		// createTabContent in this activity.
		View tabView = createTabView(mTabHost.getContext(), tag);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(this));
	}

	/* Creates a tab view. */
	private View createTabView(final Context context, final String tag) {
		// Glossary uses tab_layout and every other tag uses tab_layout_2; both show the tag as the
		// label.
		View view;
		if (tag.equals("Glossary")) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_layout,
					null);
			TextView tv = (TextView) view.findViewById(R.id.tabLabel);
			tv.setText(tag);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_layout_2,
					null);
			TextView tv = (TextView) view.findViewById(R.id.tabLabel);
			tv.setText(tag);
		}

		return view;
	}

	/** Sets a custom height for the tab indicator of each tab. */
	public void setTabHeight(int height) {
		// Converts dp to pixels with the screen density, so 50 dp at density 2.0 becomes 100
		// pixels for each indicator.
		for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (height * getResources()
					.getDisplayMetrics().density);
		}
	}

	/** Called when a new tab is selected. */
	@Override
	public void onTabChanged(String tabId) {
		// Any tag other than Glossary is logged as a change to Tasks.
		if (tabId.equals(TAB_ONE_TAG)) {
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", Tab, Change to Glossary, popcorn");
		} else {
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime()) + ", "
					+ ROUND_NAME + ", Video " + (videoPos + 1)
					+ ", Tab, Change to Tasks, popcorn");
		}
	}

	/** Use tab tag to get view in each tab. */
	@Override
	public View createTabContent(String tag) {
		// Returns the view found in setupViews for each known tag and null for any other.
		return (tag.compareTo(TAB_ONE_TAG) == 0) ? tabOneContentView
				: ((tag.compareTo(TAB_TWO_TAG) == 0) ? tabTwoContentView
						: null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", Activity, onStart, popcorn");
	}

	/**
	 * Resumes the video where onPause left it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cVideoView.seekTo(videoPausePos);
		cVideoView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before pausing, so onResume can seek back to the same spot.
		videoPausePos = cVideoView.getCurrentPosition();
		cVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the video's player; onResume seeks and resumes it when the activity comes back.
		cVideoView.stopPlayback();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", Activity, onStop, popcorn");
	}

	/**
	 * Logs the teardown before releasing anything.
	 */
	protected void onDestroy() {
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", Activity, onDestroy, popcorn");

		// Releases the speech engine, the last clip's player and a popup left open before the
		// activity goes away.
		tts.shutdown();
		if (audioPlayer != null)
			audioPlayer.release();
		if (popupWindow != null)
			popupWindow.dismiss();
		Log.i(TAG, "tts.shutdown");
		super.onDestroy();
	}

	// Get video record
	public void onCompletion(MediaPlayer mp) {
		// Logs that the video reached its end; the view calls this because the activity is its
		// completion listener.
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", VideoPlayer, The end of media source is reached, popcorn");
	}

	// Glossary
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Reads the English word from the row only for the log; the clip is chosen by row
		// position.
		TextView selectedView = (TextView) v.findViewById(R.id.word_eng);
		String selectedWord = selectedView.getText().toString();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", Glossary, click on the word : " + selectedWord
				+ ", popcorn");
		// Row videoPos and column position pick the word's clip; for example the third word of the
		// first video plays selectedWordInR[0][2].
		speak(selectedWordInR[videoPos][position]);
	}

	/**
	 * Plays a raw audio resource by id and logs that numeric resource id.
	 */
	private void speak(int audioR) {
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1) + ", Speak, speaks:"
				+ audioR + ", popcorn");
		// Each call releases the previous player and replaces the field with a new one.
		if (audioPlayer != null)
			audioPlayer.release();
		// MediaPlayer.create returns an already prepared player, so start can follow at once
		// without prepare.
		audioPlayer = MediaPlayer.create(this, audioR);
		audioPlayer.start();
	}

	/**
	 * Call text to speech call back
	 */
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
		// Runs once the speech engine is ready; English with no country or variant is set only
		// when the engine reports exactly LANG_AVAILABLE.
		public void onInit(int status) {
			Locale loc = new Locale("en", "", "");
			if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE)
				tts.setLanguage(loc);
			tts.setOnUtteranceCompletedListener(ttsUtteranceCompleteListener);
			Log.i(TAG, "TextToSpeech.OnInitListener");
		}
	};

	/**
	 * Call text to speech call back
	 */
	private TextToSpeech.OnUtteranceCompletedListener ttsUtteranceCompleteListener = new TextToSpeech.OnUtteranceCompletedListener() {
		// Only logs that an utterance finished.
		public void onUtteranceCompleted(String utteranceId) {
			Log.i(TAG, "TextToSpeech.OnUtteranceCompletedListener");
		}
	};

	/**
	 * Shows the tips popup for one task, opened from the blue hotspot in the answer popup.
	 */
	public void moreInfo(int groupPosition) {
		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupview_moreInfo = inflator.inflate(R.layout.popwin_moreinfo,
				null);

		// Display window
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Same size rule as the task popups: 90% of the width and 75% of the height.
		final PopupWindow popupWindow_moreInfo = new PopupWindow(
				popupview_moreInfo, width * 9 / 10, height * 3 / 4, true);
		popupWindow_moreInfo.setAnimationStyle(android.R.style.Animation_Toast);

		TextView tips_txv = (TextView) popupWindow_moreInfo.getContentView()
				.findViewById(R.id.textView1);
		// Takes this video's tipsInR2 entry, splits it on "/" with spaces trimmed, and shows the
		// part for the task's group.
		tips_txv.setText(getResources().getStringArray(R.array.tipsInR2)[videoPos]
				.trim().split("\\s*/\\s*")[groupPosition]);

		// set the popup window's
		popupWindow_moreInfo.setOutsideTouchable(false);
		// Built as focusable, then set non-focusable here, since the popup only shows text.
		popupWindow_moreInfo.setFocusable(false);
		popupWindow_moreInfo.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_moreInfo.setTouchable(true);
		// Same left-swipe close rule as the task popups, sharing the initialX field with them.
		popupWindow_moreInfo.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float finalX = event.getX();
					if (initialX - finalX > 150) {
						popupWindow_moreInfo.dismiss();
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, FunFact closed successfully. initialX - finalX = " + (initialX - finalX)
								+ ", popcorn");
						return true;
					} else if (initialX - finalX > 5
							&& initialX - finalX < 150) {
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, FunFact closed failed. initialX - finalX = " + (initialX - finalX)
								+ ", popcorn");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// The FunFacts click is logged after the popup is shown.
		popupWindow_moreInfo.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", FactEnMail, Click on FunFacts , popcorn");
	}

	/**
	 * Recipient list given to the email intent; the popup also shows its first entry as the
	 * address.
	 */
	private String strEmailReciver[] = new String[] { "submissions@mail.example" };
	private String strEmailSubject;
	private String strEmailBody;
	private Button submit_btn;
	private EditText edt_body;

	/**
	 * Shows an email form for one task, opened from the red hotspot in the answer popup.
	 */
	public void sendMail(int groupPosition) {
		LayoutInflater inflator2 = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupview_sendMail = inflator2.inflate(R.layout.popwin_sendanswer,
				null);

		// Display window
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Focusable from creation, and confirmed by the update below, so the body EditText can
		// receive typing.
		final PopupWindow popupWindow_sendMail = new PopupWindow(
				popupview_sendMail, width * 9 / 10, height * 3 / 4, true);
		popupWindow_sendMail.setAnimationStyle(android.R.style.Animation_Toast);

		popupWindow_sendMail.setFocusable(true);
		popupWindow_sendMail.update();

		// Subject is the round, the task's title from taskTitle, and the video name, giving "Round
		// 2 <task title> in <video name>".
		strEmailSubject = ROUND_NAME + " "
				+ getResources().getStringArray(R.array.taskTitle)[groupPosition]
				+ " in " + VIDEO_NAME;

		((TextView) popupWindow_sendMail.getContentView().findViewById(
				R.id.txv_reciver_address)).setText(strEmailReciver[0]);
		((TextView) popupWindow_sendMail.getContentView().findViewById(
				R.id.txv_subject)).setText(strEmailSubject);
		submit_btn = (Button) popupWindow_sendMail.getContentView()
				.findViewById(R.id.submit_btn);
		edt_body = (EditText) popupWindow_sendMail.getContentView()
				.findViewById(R.id.edt_emailbody);
		// The body is read when Submit is pressed, so it holds whatever was typed up to that
		// moment.
		submit_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Without an active connection only a toast appears and no intent is sent.
				if (isNetworkAvailable()) {
					// ACTION_SEND with text/plain, shown through a chooser, lets the user pick
					// which installed app sends the mail.
					Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
					mEmailIntent.setType("text/plain");
					strEmailBody = edt_body.getText().toString();
					mEmailIntent.putExtra(Intent.EXTRA_EMAIL, strEmailReciver);
					mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
					mEmailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
					startActivity(Intent.createChooser(mEmailIntent,
							getResources().getString(R.string.submi_answer)));
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Connect the Internet", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// set the popup window's
		popupWindow_sendMail.setOutsideTouchable(false);
		popupWindow_sendMail.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_sendMail.setTouchable(true);
		// Same left-swipe close rule as the other popups.
		popupWindow_sendMail.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float finalX = event.getX();
					if (initialX - finalX > 150) {
						popupWindow_sendMail.dismiss();
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, SendMail closed successfully. initialX - finalX = " + (initialX - finalX)
								+ ", popcorn");
						return true;
					} else if (initialX - finalX > 5
							&& initialX - finalX < 150) {
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", " + ROUND_NAME + ", Video "
								+ (videoPos + 1)
								+ ", PopUp Win, SendMail closed failed. initialX - finalX = " + (initialX - finalX)
								+ ", popcorn");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Shown before the click is logged.
		popupWindow_sendMail.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", "
				+ ROUND_NAME + ", Video " + (videoPos + 1)
				+ ", FactEnMail, Click on SendMail, popcorn");
	}

	/**
	 * Is network connection available
	 */
	private boolean isNetworkAvailable() {
		// No active network gives null, which counts as unavailable just like a network that is
		// present but not connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Picks the action by the color under the touch point on the hotspot map
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		final int evX = (int) ev.getX();
		final int evY = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// The color comes from the image_areas view in the current answer popup, sampled at
			// the point where the visible image was touched.
			int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
			ColorTool ct = new ColorTool();
			// Passed with each target color to ColorTool.closeMatch; a tap is checked against blue
			// first, then red.
			int tolerance = 25;
			// Blue opens the tips and red opens the email form, both for the task saved in
			// onChildClick; any other color does nothing.
			if (ct.closeMatch(Color.BLUE, touchColor, tolerance))
				moreInfo(ExpanListGroupPosition);
			else if (ct.closeMatch(Color.RED, touchColor, tolerance))
				sendMail(ExpanListGroupPosition);
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the view receiving the
		// gesture so its ACTION_UP arrives here.
		return true;
	}

	/**
	 * Reads the pixel color at (x, y) from a view inside the current answer popup; x and y must
	 * fall inside that view's bitmap or getPixel throws.
	 */
	public int getHotspotColor(int hotspotId, int x, int y) {
		ImageView img = (ImageView) popupWindow.getContentView().findViewById(
				hotspotId);
		img.setDrawingCacheEnabled(true);
		// Copies the cache first because turning the cache off on the next line discards the
		// cached bitmap.
		Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
		img.setDrawingCacheEnabled(false);
		return hotspots.getPixel(x, y);
	}

	/**
	 * Shows a long toast using the application context.
	 */
	public void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	// save record
	private void getLog(String mylog) {
		// Log lines go to the myLog3R folder on external storage; mkdirs does nothing when the
		// folder already exists.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath()
				+ "/myLog3R");
		dir.mkdirs();
		Calendar c = Calendar.getInstance();
		// This local pattern shadows the field df and keeps only the date, so one file is used per
		// calendar day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_");
		String formattedDate = df.format(c.getTime());
		// The file name is the date followed by "logcat", with the pattern's trailing underscore
		// between them.
		File file = new File(dir, formattedDate + "logcat");

		// Opens in append mode so each call adds to that day's file, and try-with-resources closes
		// both streams even if the write fails.
		try (FileOutputStream fOut = new FileOutputStream(file, true);
				OutputStreamWriter osw = new OutputStreamWriter(fOut)) {
			osw.write(mylog);
			osw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

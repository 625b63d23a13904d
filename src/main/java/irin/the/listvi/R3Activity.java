/*
 * Runs one "Round 3" lesson screen for a single video, whose index arrives as the videoPos intent
 * extra. The screen has a video player and two tabs: a Glossary list and an expandable Tasks list.
 * Tapping a glossary word or a hint plays a bundled audio clip. Tapping a task child opens a popup
 * with a hint, an answer form or the transcript, and hotspots on the answer popup open a fun-fact
 * or mail popup. videoPos is read first in onCreate, and every table lookup below depends on it.
 * Almost every user action and lifecycle step is appended as a text line by getLog to a dated file
 * on external storage.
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
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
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
import android.widget.ArrayAdapter;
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

public class R3Activity extends SherlockActivity implements
		OnChildClickListener, TabContentFactory, OnTabChangeListener,
		OnCompletionListener, OnItemClickListener, OnTouchListener {

	// Declarations
	PopupWindow popupWindow;
	/**
	 * ExpanListGroupPosition keeps the group of the last tapped task child, so later hotspot taps
	 * in onTouch know which task's tip or mail to open. videoPos is the index taken from the
	 * intent (default 0) and selects the row in every per-video array and string resource.
	 */
	int ExpanListGroupPosition, videoPos;
	/**
	 * taskArray holds the task titles for this video, split on "/" by prepareListData; wordArray
	 * holds the English glossary words, split on commas by setupViews.
	 */
	String[] taskArray, wordArray;
	/**
	 * Group rows for the expandable list, each a map with "Task" and "Task_sub" keys;
	 * listDataChild maps each "Task" label to its child captions.
	 */
	List<Map<String, String>> listTask;
	Map<String, List<String>> listDataChild;
	/**
	 * X coordinate of the last ACTION_DOWN. It is shared by all three popup touch interceptors,
	 * and each swipe test subtracts the ACTION_UP X from it.
	 */
	float initialX;
	CustomVideoView cVideoView;
	ListView glossary_contents;
	ArrayAdapter<String> wordAdap;
	private static final String ITEM_NAME = "Item Name";
	private static final String ITEM_SUBNAME = "Item Subname";
	private static final String VIDEO_POSITION = "videoPos";
	/**
	 * Display name of the current video, taken from videoFileNames at videoPos and used in the
	 * mail subject.
	 */
	String VIDEO_NAME;

	// TTS
	private TextToSpeech tts;
	private static String TAG = "TTS_Debug";
	/**
	 * Player for the most recent audio clip. speak releases it before creating the next one, and
	 * onDestroy releases it at the end.
	 */
	MediaPlayer audioPlayer;

	// Mytab
	private ExpandableListView mExpListView;
	private View tabOneContentView;
	private View tabTwoContentView;
	private TabHost mTabHost;
	private final String TAB_ONE_TAG = "Glossary";
	private final String TAB_TWO_TAG = "Tasks";
	/**
	 * Tab height in dp; setTabHeight multiplies it by the screen density.
	 */
	private final int TAB_HEIGHT = 50;
	private ExpandableListAdapter mExpListAdap;
	/**
	 * Shared formatter for the timestamp inside each log line. getLog declares its own local df
	 * with a date-only pattern, which shadows this field inside that method.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 送mail到指定人
	private String strEmailSubject, strEmailBody;
	/**
	 * Recipient list passed as EXTRA_EMAIL; its first entry is also shown in the mail popup.
	 */
	private String[] strEmailReciver = new String[] { "answers@mail.example" }; // 輸入信箱
	private Button submit_btn;
	private EditText edt_body;
	/**
	 * Prefix of the mail subject built in sendMail.
	 */
	String ROUND_NAME = "Round 3";

	// Video resource ids
	int[] videoCodeInR = { R.raw.video1, R.raw.video2, R.raw.video3,
			R.raw.video1, R.raw.video2 };

	// Glossary word audio resources, per video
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
	 * Hint audio per video: each array is indexed by videoPos and has three entries, so these
	 * lookups need videoPos between 0 and 2.
	 */
	int[] r3t1h1InR = { R.raw.v1r3t1h1, R.raw.v2r3t1h1, R.raw.v3r3t1h1 };
	int[] r3t1h2InR = { R.raw.v1r3t1h2, R.raw.v2r3t1h2, R.raw.v3r3t1h2 };
	int[] r3t2h1InR = { R.raw.v1r3t2h1, R.raw.v2r3t2h1, R.raw.v3r3t2h1 };
	int[] r3t2h2InR = { R.raw.v1r3t2h2, R.raw.v2r3t2h2, R.raw.v3r3t2h2 };
	/**
	 * Task prompt audio: the row is videoPos and the column is the task group (0 or 1). For
	 * example, video 2, task 2 reads r3tasksInR[1][1].
	 */
	int[][] r3tasksInR = { { R.raw.v1r3t1, R.raw.v1r3t2 },
			{ R.raw.v2r3t1, R.raw.v2r3t2 }, { R.raw.v3r3t1, R.raw.v3r3t2 } };

	/**
	 * Playback position in ms saved in onPause and restored in onResume; it starts at 0, so the
	 * first resume seeks to the start.
	 */
	int videoPausePos = 0;

	// Popup layouts for each hint, answer and transcript entry
	int[] hintAnsLayoutInR = { R.layout.popwin_normal_hint,
			R.layout.popwin_normal_hint, R.layout.popup_win_answershowing,
			R.layout.popwin_normal_hint, R.layout.popwin_normal_hint,
			R.layout.popup_win_answershowing, R.layout.popwin_transcript, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar exists only after super.onCreate, so it is fetched here with Up
		// navigation enabled; a Home tap is handled in onOptionsItemSelected.
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_r3);

		// Lock the orientation to potrait:
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// The second request replaces the first, so the orientation that stays in effect is
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Get data from the starting intent
		Intent intent = getIntent();
		// videoPos must be read before setupViews and setupTabs run, because they index string
		// arrays with it.
		videoPos = intent.getIntExtra(VIDEO_POSITION, 0);
		// Throws if videoPos is outside the videoFileNames array, so the caller must pass an index
		// that exists in every per-video resource.
		VIDEO_NAME = getResources().getStringArray(R.array.videoFileNames)[videoPos];

		// /setup Video
		cVideoView = (CustomVideoView) findViewById(R.id.videoView3);
		cVideoView
				.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

					@Override
					public void onPlay() {
						// Play and pause events from CustomVideoView are logged with the timestamp
						// and the 1-based video number.
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", Round 3, Video " + (videoPos + 1)
								+ ", VideoPlayer, onPlay, popcorn");
					}

					@Override
					public void onPause() {
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", Round 3, Video " + (videoPos + 1)
								+ ", VideoPlayer, onPause, popcorn");
					}
				});
		MediaController mpC = new MediaController(this);
		mpC.setAnchorView(cVideoView);
		cVideoView.setMediaController(mpC);
		// Builds an android.resource URI from the package name and the raw resource id, so the
		// video plays from the app's own resources.
		Uri uri = Uri.parse("android.resource://irin.the.listvi/"
				+ videoCodeInR[videoPos]);
		cVideoView.setVideoURI(uri);
		cVideoView.setOnCompletionListener(this);
		cVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The seek listener can only be attached once onPrepared hands over the underlying
				// MediaPlayer.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {
						int currentTime = cVideoView.getCurrentPosition();
						// Converts ms to minutes and seconds without zero padding. For example,
						// 125000 ms gives 125 s, which is 2 min and 5 s and is logged as "2:5".
						int currentMin = currentTime / 1000 / 60;
						int currentSec = (currentTime / 1000) % 60;
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", Round 3, Video " + (videoPos + 1)
								+ ", VideoPlayer, onSeekVideo to " + currentMin
								+ ":" + currentSec + ", popcorn");
					}
				});
			}
		});

		// Call methods
		setupViews();
		// setupViews must run first: it fills tabOneContentView and tabTwoContentView, which
		// createTabContent returns while setupTabs adds the tabs.
		setupTabs();

		// ttsInitListener is a field initialised before onCreate runs, so it is non-null when
		// passed here; the engine calls it back once initialisation ends.
		tts = new TextToSpeech(this, ttsInitListener);
	}

	// Action Bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the r3 menu into the action bar before letting the superclass add its own
		// items.
		getSupportMenuInflater().inflate(R.menu.r3, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Action Bar's button clicked
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this screen; the log line is still written afterwards, since finish only
			// schedules the teardown.
			finish();
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", ActionBar , Return to MainMenu, popcorn");
			result = true;
			break;

		default:
			// Any other item is left to the superclass.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// Task(expandable listview) clicked
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Saved so onTouch can pass the group to moreInfo or sendMail later.
		ExpanListGroupPosition = groupPosition;

		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Flattens (group, child) into one index for hintAnsLayoutInR and the switch below. Group
		// 0 has three children, so its indexes are 0 to 2; group 1 then takes 3 to 6. For example,
		// group 1, child 1 gives 1*3+1 = 4, which is Task 2 Hint 2. Child 3 of group 1 gives 6,
		// the transcript.
		final int positionInfoNum = groupPosition * 3 + childPosition;

		// Each index has its own layout: hint, answer form or transcript. The finds in each case
		// below rely on the matching ids being in that layout.
		View popupview = inflator.inflate(hintAnsLayoutInR[positionInfoNum], null);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// The popup covers 90% of the screen width and 75% of its height. For example, 1080x1920
		// px gives 972x1440. The popup starts non-focusable, and only the answer cases turn focus
		// on.
		popupWindow = new PopupWindow(popupview, width * 9 / 10,
				height * 3 / 4, false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

		TextView r3t1h1_txv;
		TextView r3t1h2_txv;
		TextView r3t2h1_txv;
		TextView r3t2h2_txv;
		TextView r3t1an_txv;
		TextView r3t2an_txv;

		// Cases 0, 1, 3 and 4 fill a hint popup, cases 2 and 5 an answer popup, and case 6 the
		// transcript; each case logs which one was opened.
		switch (positionInfoNum) {
		case 0:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			r3t1h1_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_contents);

			// Hint text comes from a per-round string array indexed by the video, and tapping it
			// plays the matching clip from r3t1h1InR.
			r3t1h1_txv.setText(getResources()
					.getStringArray(R.array.round3task1hint1)[videoPos]);

			// Play the hint audio on click
			r3t1h1_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3t1h1InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Hint 1 , popcorn");
			break;
		case 1:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			r3t1h2_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_contents);
			r3t1h2_txv.setText(getResources()
					.getStringArray(R.array.round3task1hint2)[videoPos]);

			// Play the hint audio on click
			r3t1h2_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3t1h2InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Hint 2 , popcorn");
			break;
		case 2:
			// Focus is turned on so the EditText in the answer layout can take keyboard input;
			// update applies the change to the popup already created.
			popupWindow.setFocusable(true);
			popupWindow.update();

			r3t1an_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.answerShowingTaskTitle);
			// taskArray[groupPosition] is the task title for group 0, which prepareListData split
			// off earlier.
			r3t1an_txv.setText(taskArray[groupPosition]);

			final EditText stuOpenAnswer_edt_1 = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);

			final TextView stuFixAnswer_1 = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);
			final TextView modelAnswer_1 = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);
			final Button submitAns_btn_1 = (Button) popupWindow
					.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);
			// Submitting freezes the answer. The typed text is copied into a read-only TextView,
			// the editor and button are hidden, and the model answer for this video is shown.
			// Focus is then dropped again.
			submitAns_btn_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((TextView) popupWindow.getContentView().findViewById(
							R.id.fixAnswer_title)).setVisibility(View.VISIBLE);
					stuFixAnswer_1
							.setText(stuOpenAnswer_edt_1.getText().toString());
					stuFixAnswer_1.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt_1.setVisibility(View.GONE);
					submitAns_btn_1.setVisibility(View.GONE);
					modelAnswer_1.setText(getResources().getStringArray(
							R.array.round3task1answer)[videoPos]); // 要依據videoPos決定要擺哪一個answer
					((LinearLayout) popupWindow.getContentView().findViewById(
							R.id.linearlayout_answerShowing))
							.setVisibility(View.VISIBLE);
					popupWindow.setFocusable(false);
					popupWindow.update();

					// R3 putLog
					getLog("banana, potato,"
							+ df.format(Calendar.getInstance().getTime())
							+ ", Round 3, Video " + (videoPos + 1)
							+ ",Task 1 Answer it,"
							+ stuOpenAnswer_edt_1.getText().toString()
							+ " , popcorn");
				}
			});
			// The animated image is where the tip and mail hotspots are tapped; touches on it go
			// to this activity's onTouch.
			ImageView iv = (ImageView) popupWindow.getContentView().findViewById(
					R.id.image);
			iv.setOnTouchListener(this);
			final AnimationDrawable anim = (AnimationDrawable) iv
					.getDrawable();
			// The animation is started in a posted Runnable, so it begins after the popup's view
			// hierarchy has been laid out and attached.
			iv.post(new Runnable() {
				public void run() {
					anim.start();
				}
			});

			// Play the task audio on click
			r3t1an_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3tasksInR[videoPos][groupPosition]);
				}
			});

			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 1 Answer it , popcorn");
			break;
		case 3:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			r3t2h1_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_contents);
			r3t2h1_txv.setText(getResources()
					.getStringArray(R.array.round3task2hint1)[videoPos]);

			// Play the hint audio on click
			r3t2h1_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3t2h1InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Hint 1 , popcorn");
			break;
		case 4:
			((TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_title)).setText(getResources()
					.getStringArray(R.array.hintTitle)[childPosition]);
			r3t2h2_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.textview_hint_contents);
			r3t2h2_txv.setText(getResources()
					.getStringArray(R.array.round3task2hint2)[videoPos]);

			// Play the hint audio on click
			r3t2h2_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3t2h2InR[videoPos]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Hint 2 , popcorn");
			break;
		case 5:
			// Same answer form as case 2, but the task title, answer array and log text are for
			// task 2.
			popupWindow.setFocusable(true);
			popupWindow.update();

			r3t2an_txv = (TextView) popupWindow.getContentView().findViewById(
					R.id.answerShowingTaskTitle);
			r3t2an_txv.setText(taskArray[groupPosition]);

			final EditText stuOpenAnswer_edt_2 = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);
			final TextView stuFixAnswer_2 = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);
			final TextView modelAnswer_2 = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);
			final Button submitAns_btn_2 = (Button) popupWindow
					.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);
			// Same freeze-and-reveal steps as for task 1, using round3task2answer.
			submitAns_btn_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((TextView) popupWindow.getContentView().findViewById(
							R.id.fixAnswer_title)).setVisibility(View.VISIBLE);
					stuFixAnswer_2
							.setText(stuOpenAnswer_edt_2.getText().toString());
					stuFixAnswer_2.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt_2.setVisibility(View.GONE);
					submitAns_btn_2.setVisibility(View.GONE);
					modelAnswer_2.setText(getResources().getStringArray(
							R.array.round3task2answer)[videoPos]); // 要依據videoPos決定要擺哪一個answer
					((LinearLayout) popupWindow.getContentView().findViewById(
							R.id.linearlayout_answerShowing))
							.setVisibility(View.VISIBLE);
					popupWindow.setFocusable(false);
					popupWindow.update();

					getLog("banana, potato,"
							+ df.format(Calendar.getInstance().getTime())
							+ ", Round 3, Video " + (videoPos + 1)
							+ ",Task 2 Answer it,"
							+ stuOpenAnswer_edt_2.getText().toString()
							+ " , popcorn");
				}
			});
			ImageView iv_2 = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.image);
			// Task 2's animated image also sends its touches to onTouch, so the hotspots work here
			// too.
			iv_2.setOnTouchListener(this);
			final AnimationDrawable anim_2 = (AnimationDrawable) iv_2
					.getDrawable();
			iv_2.post(new Runnable() {
				public void run() {
					anim_2.start();
				}
			});
			// Play the task audio on click
			r3t2an_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r3tasksInR[videoPos][groupPosition]);
				}
			});
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Task 2 Answer it , popcorn");
			break;
		case 6:
			// Only the transcript for this video is shown; this case sets no click listener and no
			// focus change.
			final TextView transcript_txv = (TextView) popupWindow
					.getContentView().findViewById(R.id.transcript_txv);
			String transString = getResources().getStringArray(
					R.array.transcript)[videoPos];
			transcript_txv.setText(transString);
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", TaskEnHint, Transcript , popcorn");
			break;
		}

		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// Swipe-to-close: a leftward move of more than 150 px between DOWN and UP dismisses the
		// popup and consumes the event. For example, DOWN at 400 and UP at 200 gives 200, which
		// closes it. UP at 300 gives 100, which only logs a failed close. A difference of exactly
		// 150, or of 5 or less, logs nothing.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float finalX = event.getX();
					if (initialX - finalX > 150) {
						popupWindow.dismiss();
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", Round 3, Video " + (videoPos + 1)
								+ ", PopUp Win, Close successfully. initialX - finalX = "
								+ (initialX - finalX) + ", popcorn");
						return true;
					} else if (initialX - finalX > 5
							&& initialX - finalX < 150) {
						getLog("banana, potato,"
								+ df.format(Calendar.getInstance().getTime())
								+ ", Round 3, Video " + (videoPos + 1)
								+ ", PopUp Win, Close failed. initialX - finalX = "
								+ (initialX - finalX) + ", popcorn");
					}
					break;
				default:
					break;
				}
				// Returning false for every other event lets touches reach the popup's own views,
				// such as buttons and the answer field.
				return false;
			}

		});
		// The popup is anchored at the bottom of the window that holds the task list.
		popupWindow.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		// Returning true marks the child click as handled.
		return true;
	}

	// Prepare data for the List of Task
	private void prepareListData() {
		// Both collections are rebuilt on each call, so a repeat call does not add duplicate
		// groups.
		listTask = new ArrayList<Map<String, String>>();
		listDataChild = new HashMap<String, List<String>>();

		// Get task string array and separate it by "/"
		taskArray = getResources().getStringArray(R.array.r3Tasks)[videoPos]
				.trim().split("\\s*/\\s*");

		// Insert Task name into Group Parent
		Map<String, String> task1 = new HashMap<String, String>();
		task1.put("Task", "Task 1");
		task1.put("Task_sub", taskArray[0]);
		Map<String, String> task2 = new HashMap<String, String>();
		task2.put("Task", "Task 2");
		task2.put("Task_sub", taskArray[1]);

		listTask.add(task1);
		listTask.add(task2);

		// Adding child data
		List<String> task1List = new ArrayList<String>();
		task1List.add("Hint #1");
		task1List.add("Hint #2");
		// Group 0 gets three children and group 1 gets four. These counts must stay in step with
		// the groupPosition*3+childPosition mapping and the seven layouts in hintAnsLayoutInR.
		task1List.add("Answer it!");

		List<String> task2List = new ArrayList<String>();
		task2List.add("Hint #1");
		task2List.add("Hint #2");
		task2List.add("Answer it!");
		task2List.add("Transcript");

		// Header, Child data
		listDataChild.put(listTask.get(0).get("Task"), task1List);
		listDataChild.put(listTask.get(1).get("Task"), task2List);

	}

	// Setup the glossary and task views
	public void setupViews() {
		// Both tab bodies are looked up in the activity layout and kept in fields for
		// createTabContent.
		tabOneContentView = findViewById(R.id.tabOneContentView);
		tabTwoContentView = findViewById(R.id.tabTwoContentView);

		// Words are split on commas with surrounding spaces trimmed. The English and Chinese lists
		// are paired by index, so both strings need the same number of entries for each video.
		wordArray = getResources().getStringArray(R.array.glossaryWords)[videoPos]
				.trim().split("\\s*,\\s*");
		String[] wordArray_Chi = getResources().getStringArray(
				R.array.glossaryWords_chinese)[videoPos].trim()
				.split("\\s*,\\s*");

		glossary_contents = (ListView) tabOneContentView
				.findViewById(R.id.glossary_contents3);
		MyGlossaryArrayAdapter glossaryAdap = new MyGlossaryArrayAdapter(this,
				wordArray, wordArray_Chi);
		glossary_contents.setAdapter(glossaryAdap);
		// List positions index selectedWordInR in onItemClick, so the word order must match the
		// clip order for that video.
		glossary_contents.setOnItemClickListener(this);

		// preparing list data
		mExpListView = (ExpandableListView) tabTwoContentView
				.findViewById(R.id.expandableListView3);

		// Must run before the adapter is built, because the adapter receives listTask and
		// listDataChild.
		prepareListData();

		ExpandableListAdapter expListAdap = new ExpandableListAdapter(this,
				listTask, listDataChild);
		mExpListView.setAdapter(expListAdap);

		// Child taps go to onChildClick.
		mExpListView.setOnChildClickListener(this);

	}

	public void setupTabs() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must be called before tabs are added, because the TabHost here is found by id
		// rather than hosted by a TabActivity.
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);
		setupTab(TAB_ONE_TAG);
		setupTab(TAB_TWO_TAG);
		setTabHeight(TAB_HEIGHT);
		mTabHost.setCurrentTab(0);
		// Tab 0 is selected and then tab 1, so the screen opens on Tasks; tab changes are reported
		// through onTabChanged.
		mTabHost.setCurrentTab(1);
	}

	public void setupTab(String tag) {

		// Inflate the cutsom tab layout
		View tabView = createTabView(mTabHost.getContext(), tag);

		// Add the newly created tab to the tabhost
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(this));
	}

	// Create a new tab
	private View createTabView(final Context context, final String tag) {

		View view;

		// Only the Glossary tag gets tab_layout; any other tag, Tasks included, gets tab_layout_2.
		if (tag.equals(TAB_ONE_TAG)) {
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

	// Set height for each tab
	public void setTabHeight(int height) {
		// Converts dp to px for each tab. For example, 50 dp at density 2.0 gives 100 px.
		for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (height * getResources()
					.getDisplayMetrics().density);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Any tag other than Glossary is logged as a change to Tasks.
		if (tabId.equals(TAB_ONE_TAG)) {
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", Tab, Change to Glossary, popcorn");
		} else {
			getLog("banana, potato,"
					+ df.format(Calendar.getInstance().getTime())
					+ ", Round 3, Video " + (videoPos + 1)
					+ ", Tab, Change to Tasks, popcorn");
		}
	}

	@Override
	public View createTabContent(String tag) {
		// compareTo == 0 tests equality. Any tag that is neither tab tag gets null.
		return (tag.compareTo(TAB_ONE_TAG) == 0 ? tabOneContentView
				: tag.compareTo(TAB_TWO_TAG) == 0 ? tabTwoContentView : null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1) + ", Activity, onStart, popcorn");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the position saved in onPause; on the first resume it is 0.
		cVideoView.seekTo(videoPausePos);
		cVideoView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position has to be read before pausing, because onResume seeks back to it.
		videoPausePos = cVideoView.getCurrentPosition();
		cVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped when the screen is no longer visible; onResume later seeks to the
		// saved position and resumes.
		cVideoView.stopPlayback();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1) + ", Activity, onStop, popcorn");
	}

	@Override
	protected void onDestroy() {
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1) + ", Activity, onDestroy, popcorn");
		// The speech engine, the last clip's player and a popup left open are released before
		// the activity is destroyed.
		tts.shutdown();
		if (audioPlayer != null)
			audioPlayer.release();
		if (popupWindow != null)
			popupWindow.dismiss();
		Log.i(TAG, "tts.shutdown");
		super.onDestroy();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only logs; nothing is reset when the video ends.
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1)
				+ ", VideoPlayer, The end of media source is reached, popcorn");

	}

	// TTS
	private OnInitListener ttsInitListener = new OnInitListener() {

		@Override
		public void onInit(int status) {
			// English with no country. It is applied only when the engine reports exactly
			// LANG_AVAILABLE, so any other result leaves the engine's default language.
			Locale loc = new Locale("en", "");
			if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE)
				tts.setLanguage(loc);
			tts.setOnUtteranceCompletedListener(ttsUtteranceCompleteListener);
			Log.i(TAG, "TextToSpeech.OnInitListener");
		}// end onInit()
	};

	/**
	 * Only logs when an utterance finishes.
	 */
	private OnUtteranceCompletedListener ttsUtteranceCompleteListener = new OnUtteranceCompletedListener() {

		@Override
		public void onUtteranceCompleted(String utteranceId) {
			Log.i(TAG, "TextToSpeech.OnUtteranceCompletedListener");
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

		// The logged word is read from the tapped row's view, while the clip is chosen by row
		// position.
		TextView selectedView = (TextView) v.findViewById(R.id.word_eng);
		String selectedWord = selectedView.getText().toString();
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1) + ", Glossary, click on the word : "
				+ selectedWord + ", popcorn");
		// The row is videoPos and the column is the list position; each video has 12 clips.
		speak(selectedWordInR[videoPos][position]);
	}

	// Play an audio resource
	private void speak(int audioR) {

		// The resource id goes into the log as a number.
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime()) + ", Round 3, Video "
				+ (videoPos + 1) + ", Speak, speaks:" + audioR + ", popcorn");
		// A new player is created for each clip; the previous one is released first.
		if (audioPlayer != null)
			audioPlayer.release();
		// MediaPlayer.create prepares the clip synchronously, so start can be called right away.
		audioPlayer = MediaPlayer.create(this, audioR);
		audioPlayer.start();
	}

	// ///After clicking Fun Facts in Comfirmation of the Answer///
	public void moreInfo(int groupPosition) {

		// Builds the fun-fact popup with the same 90% by 75% size rule as the task popups.
		LayoutInflater inflator_moreInfo = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupview_moreInfo = inflator_moreInfo.inflate(
				R.layout.popwin_moreinfo, null);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		final PopupWindow popupWindow_moreInfo = new PopupWindow(popupview_moreInfo,
				width * 9 / 10, height * 3 / 4, true);
		popupWindow_moreInfo.setAnimationStyle(android.R.style.Animation_Toast);

		TextView tips_txv = (TextView) popupWindow_moreInfo.getContentView()
				.findViewById(R.id.textView1);
		// The tips string for this video is split on "/", and groupPosition picks the tip; the
		// string needs one part per task group.
		tips_txv.setText(getResources().getStringArray(R.array.tipsInR3)[videoPos].trim().split("\\s*/\\s*")[groupPosition]);
		popupWindow_moreInfo.setOutsideTouchable(false);
		popupWindow_moreInfo.setFocusable(false);
		popupWindow_moreInfo.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_moreInfo.setTouchable(true);
		popupWindow_moreInfo
				.setTouchInterceptor(new View.OnTouchListener() {

					@Override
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
										+ df.format(Calendar.getInstance()
												.getTime())
										+ ", Round 3, Video "
										+ (videoPos + 1)
										+ ", PopUp Win, FunFact closed successfully. initialX - finalX = "
										+ (initialX - finalX) + ", popcorn");
								return true;
							} else if (initialX - finalX > 5
									&& initialX - finalX < 150) {
								getLog("banana, potato,"
										+ df.format(Calendar.getInstance()
												.getTime())
										+ ", Round 3, Video "
										+ (videoPos + 1)
										+ ", PopUp Win, FunFact closed failed. initialX - finalX = "
										+ (initialX - finalX) + ", popcorn");
							}
							break;
						default:
							break;
						}
						return false;
					}

				});

		popupWindow_moreInfo
				.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime())
				+ ", Round 3, Video " + (videoPos + 1)
				+ ", FactEnMail, Click on FunFacts , popcorn");
	}

	/**
	 * Opens a mail form popup for the given task group; it is reached from a red hotspot tap in
	 * onTouch.
	 */
	public void sendMail(int groupPosition) {
		// Sent mail function use
		// 拉出輸入內容的mail page
		LayoutInflater inflator_sendMail = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupview_sendMail = inflator_sendMail.inflate(
				R.layout.popwin_sendanswer, null);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		final PopupWindow popupWindow_sendMail = new PopupWindow(popupview_sendMail,
				width * 9 / 10, height * 3 / 4, true);
		popupWindow_sendMail.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow_sendMail.setFocusable(true);
		popupWindow_sendMail.update();

		// 輸入mail內容
		strEmailSubject = ROUND_NAME + " "
				+ getResources().getStringArray(R.array.taskTitle)[groupPosition]
				+ " in " + VIDEO_NAME;
		((TextView) popupWindow_sendMail.getContentView().findViewById(
				R.id.txv_reciver_address)).setText(strEmailReciver[0]);
		((TextView) popupWindow_sendMail.getContentView().findViewById(
				R.id.txv_subject)).setText(strEmailSubject);
		// The button and body field are kept in fields so the click handler can read the typed
		// text when it runs.
		submit_btn = (Button) popupWindow_sendMail.getContentView().findViewById(
				R.id.submit_btn);
		edt_body = (EditText) popupWindow_sendMail.getContentView().findViewById(
				R.id.edt_emailbody);
		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判斷是否有網路
				if (isNetworkAvailable()) {
					final Intent mEmailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					// A text/plain SEND intent carries the recipients, subject and typed body.
					// createChooser lets the user pick the app that sends it.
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

		popupWindow_sendMail.setOutsideTouchable(false);
		popupWindow_sendMail.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_sendMail.setTouchable(true);
		popupWindow_sendMail
				.setTouchInterceptor(new View.OnTouchListener() {

					@Override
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
										+ df.format(Calendar.getInstance()
												.getTime())
										+ ", Round 3, Video "
										+ (videoPos + 1)
										+ ", PopUp Win, SendMail closed successfully. initialX - finalX = "
										+ (initialX - finalX) + ", popcorn");
								return true;
							} else if (initialX - finalX > 5
									&& initialX - finalX < 150) {
								getLog("banana, potato,"
										+ df.format(Calendar.getInstance()
												.getTime())
										+ ", Round 3, Video "
										+ (videoPos + 1)
										+ ", PopUp Win, SendMail closed failed. initialX - finalX = "
										+ (initialX - finalX) + ", popcorn");
							}
							break;
						default:
							break;
						}
						return false;
					}

				});

		// Shown over the task popup, anchored at the bottom of the window.
		popupWindow_sendMail.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		getLog("banana, potato,"
				+ df.format(Calendar.getInstance().getTime())
				+ ", Round 3, Video " + (videoPos + 1)
				+ ", FactEnMail, Click on SendMail, popcorn");
	}

	// //判斷app是否有網路
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// False when there is no active network or when it is not connected.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnected(); // 有無網路
	}

	// //透過這兩個Function去回頭call他"color"然後去做分別
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Coordinates are taken relative to the touched image and reused to sample the hotspot
		// image, so both images must line up pixel for pixel.
		final int action = ev.getAction();
		final int evX = (int) ev.getX();
		final int evY = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// The hotspot colour is looked up only when the finger lifts.
			int touchColor = getHotspotColor(R.id.image_areas, evX, evY);

			ColorTool ct = new ColorTool();

			// A blue match opens the fun fact and a red match opens the mail form, each for the
			// remembered group; other colours do nothing.
			int tolerance = 25;
			if (ct.closeMatch(Color.BLUE, touchColor, tolerance)) {
				// Tip Clicked
				moreInfo(ExpanListGroupPosition);
			} else if (ct.closeMatch(Color.RED, touchColor, tolerance)) {
				// Email Clicked
				sendMail(ExpanListGroupPosition);
			}

		}
		// Every touch on the image is consumed, so it never falls through to views beneath it.
		return true;
	}

	public int getHotspotColor(int hotspotId, int x, int y) {
		// Reads from the current task popup held in popupWindow, so the hotspot view must sit in
		// that popup's layout.
		ImageView img = (ImageView) popupWindow.getContentView()
				.findViewById(hotspotId);
		img.setDrawingCacheEnabled(true);
		// Copies the drawing cache into a new bitmap before the cache is turned off, so the pixel
		// read uses that copy.
		Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
		img.setDrawingCacheEnabled(false);
		// getPixel throws if x or y lies outside the bitmap, so the touch must fall inside the
		// hotspot image.
		return hotspots.getPixel(x, y);
	}

	// That's for debug
	public void toast(String msg) {
		// Shows msg as a long toast on the application context.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	// Append a log line to a dated file on external storage
	private void getLog(String mylog) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/myLog3R");
		// Creates the myLog3R folder on external storage if needed; if it already exists, nothing
		// changes.
		dir.mkdirs();
		final Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_");
		// The date-only pattern starts a new log file each day, named with the date followed by
		// "logcat".
		String formattedDate = df.format(c.getTime());
		File file = new File(dir, formattedDate + "logcat");
		// The stream opens in append mode, so each call adds to the end of the day's file.
		// Try-with-resources closes both streams even when a write fails.
		try (FileOutputStream fOut = new FileOutputStream(file, true);
				OutputStreamWriter osw = new OutputStreamWriter(fOut)) {
			osw.write(mylog);
			osw.flush();
		} catch (FileNotFoundException e) {
			// A failed open or write is only printed, so a logging error never stops the caller.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

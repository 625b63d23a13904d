/*
 * Plays one round-one lesson video, chosen by the launching intent's "videoPos" extra, and shows
 * two tabs beside it. The glossary tab plays recorded audio for each word, and the task tab's
 * children open popups that close on a left swipe: hints, two six-blank spinner quizzes, and an
 * open answer with a model answer. videoPos is read once in onCreate and then indexes the
 * per-video resource arrays and tables below. Video, tab, popup, quiz and lifecycle events are
 * appended as comma-separated records to a dated file on external storage by getLog. Quiz submit
 * buttons learn about spinner choices through the shared an_1..an_6 flags and
 * selectedSpinnerAmount, and the task-2 image hotspots reach moreInfo and sendMail through
 * ExpanListGroupPosition and the popupWindow field.
 */
package irin.the.listvi;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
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

public class R1Activity extends SherlockActivity implements
		ExpandableListView.OnChildClickListener, TabHost.TabContentFactory,
		OnTabChangeListener, OnCompletionListener, OnItemClickListener,
		OnItemSelectedListener, OnTouchListener {

	/**
	 * Subject and body of the answer mail, built in sendMail and read when its submit button is
	 * clicked.
	 */
	private String strEmailSubject;
	private String strEmailBody;
	private Button submit_btn;
	private EditText edt_body;
	/**
	 * The lesson video; its play, pause, seek and completion events are all logged.
	 */
	CustomVideoView cVideoView;

	private ExpandableListView mExpListView;
	RadioGroup radiogroup;
	private TabHost mTabHost;
	ListView glossary_contents;
	PopupWindow popupWindow;
	/**
	 * Group rows for the task list, each a map with "Task" and "Task_sub" keys, filled by
	 * prepareListData.
	 */
	List<Map<String, String>> listTask;
	/**
	 * Child labels keyed by a group's "Task" value; the child counts here decide which
	 * positionInfoNum values onChildClick can receive.
	 */
	Map<String, List<String>> listDataChild;
	/**
	 * Task titles for the current video, split from r1Tasks on "/"; index 0 is Task 1 and index 1
	 * is Task 2.
	 */
	String[] taskArray;
	/**
	 * Index of the current video, taken from the intent in onCreate with 0 as default; it selects
	 * the entry in every per-video array used here.
	 */
	int videoPos;
	String VIDEO_NAME;
	private TextToSpeech tts;
	/**
	 * Player for the most recent word or hint clip; speak releases it before creating the next
	 * one, and onDestroy releases the last one.
	 */
	MediaPlayer audioPlayer;
	private static String TAG = "TTS_Debug";
	/**
	 * English glossary words for this video, set in setupViews; hint popups copy them into the 12
	 * word slots, so the list must not be longer than 12.
	 */
	String[] wordArray;
	/**
	 * Raw video resources indexed by videoPos; the URI built in onCreate points at the entry for
	 * the current video.
	 */
	int[] videoCodeInR = new int[] { R.raw.video1, R.raw.video2, R.raw.video3,
			R.raw.video1, R.raw.video2 };
	/**
	 * Checkbox ids for the word slots in the first hint popup, matched to wordArray by index.
	 */
	int[] wordCheckBoxInR = new int[] { R.id.cB1, R.id.cB2, R.id.cB3, R.id.cB4,
			R.id.cB5, R.id.cB6, R.id.cB7, R.id.cB8, R.id.cB9, R.id.cB10,
			R.id.cB11, R.id.cB12 };
	/**
	 * TextView ids for the word slots in the second hint popup, matched to wordArray by index.
	 */
	int[] wordTextViewInR = new int[] { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4,
			R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10,
			R.id.tv11, R.id.tv12 };
	/**
	 * Popup layouts indexed by groupPosition * 4 + childPosition: Task 1's four children map to
	 * 0..3 and Task 2's only child maps to 4.
	 */
	int[] hintAnsLayoutInR = { R.layout.popwin_r1t1h1, R.layout.popwin_r1t1h2,
			R.layout.popwin_quiz_video1, R.layout.popwin_quiz_video1,
			R.layout.popup_win_answershowing };
	/**
	 * Glossary audio, one row per video and one column per glossary position, so onItemClick reads
	 * it as [videoPos][position]; each row has 12 clips.
	 */
	int[][] selectedWordInR = new int[][] {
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
	 * Audio read aloud when the Task 2 title is tapped, one entry per video.
	 */
	int[] r1task2InR = new int[] { R.raw.v1r1t2, R.raw.v2r1t2, R.raw.v3r1t2 };
	/**
	 * Hint audio indexed by the child position of the hint that was opened: 0 for Hint #1 and 1
	 * for Hint #2.
	 */
	int[] r1t1hintsInR = new int[] { R.raw.r1t1h1, R.raw.r1t1h2 };
	/**
	 * Playback position in milliseconds, saved in onPause and restored in onResume; it starts at 0
	 * so the first resume begins at the start.
	 */
	int videoPausePos = 0;
	private final String TAB_ONE_TAG = "Glossary";
	private final String TAB_TWO_TAG = "Tasks";
	/**
	 * Tab height in density-independent units, converted to pixels in setTabHeight.
	 */
	private final int TAB_HEIGHT = 50;
	/**
	 * Timestamp format for the second field of each log record.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private View tabOneContentView, tabTwoContentView;
	MediaController mpC;

	/**
	 * These three keys are declared here but none of them is read anywhere in this class.
	 */
	private static final String VIDEO_POSITION = "videoPos";
	private static final String ITEM_NAME = "Item Name";
	private static final String ITEM_SUBNAME = "Item Subname";
	/**
	 * Group of the last clicked task child; onTouch passes it to moreInfo and sendMail.
	 */
	int ExpanListGroupPosition;
	boolean selectedSpin[] = new boolean[6];
	/**
	 * Number of quiz blanks the user has changed, recomputed from an_1..an_6 on each spinner
	 * selection; both submit handlers grade only when it is 6.
	 */
	int selectedSpinnerAmount = 0;
	/**
	 * Flags an_1..an_6 become 1 once the matching spinner is changed by the user, and are reset to
	 * 0 only when the task popup is swiped closed.
	 */
	int an_1 = 0;
	int an_2 = 0;
	int an_3 = 0;
	int an_4 = 0;
	int an_5 = 0;
	int an_6 = 0;
	/**
	 * X position of the last ACTION_DOWN, shared by the swipe handlers of all three popup kinds.
	 */
	private float initialX, initialY;

	/**
	 * Recipient list for the answer mail; the first entry is also shown as the address in the mail
	 * popup.
	 */
	private String[] strEmailReciver = { "teacher@school.example" };
	/**
	 * Round label that appears in every log record and at the start of every mail subject.
	 */
	String ROUND_NAME = "Round 1";

	/**
	 * Runs when the speech engine started at the end of onCreate is ready; it switches to English
	 * only if the engine reports the language as exactly LANG_AVAILABLE, so other results leave
	 * the engine's default language in place.
	 */
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
		public void onInit(int status) {

			Locale loc = new Locale("en", "", "");

			if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(loc);
			}

			tts.setOnUtteranceCompletedListener(ttsUtteranceCompleteListener);
			Log.i(TAG, "TextToSpeech.OnInitListener");
		}
	};

	/**
	 * Only logs finished utterances; word and hint audio here is played with MediaPlayer, not with
	 * this engine.
	 */
	private TextToSpeech.OnUtteranceCompletedListener ttsUtteranceCompleteListener = new TextToSpeech.OnUtteranceCompletedListener() {
		public void onUtteranceCompleted(String uttId) {

			Log.i(TAG, "TextToSpeech.OnUtteranceCompletedListener");
		}
	};

	/**
	 * Setup order matters: the layout must be inflated before views are looked up, the video must
	 * be set before its listeners, and setupViews must run before setupTabs because the tab
	 * factory returns the views that setupViews stores.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_r1);

		// When two orientation requests are made in a row, the second one wins, so the screen
		// stays in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// get video index
		Intent intent = getIntent();
		// A missing extra gives 0, which opens the first video.
		videoPos = intent.getIntExtra("videoPos", 0);

		
		// Display name of the video; sendMail uses it at the end of the mail subject.
		String[] video_name = getResources().getStringArray(
				R.array.videoFileNames);
		VIDEO_NAME = video_name[videoPos];
		
		cVideoView = (CustomVideoView) findViewById(R.id.videoView1);
		

		// Each log call builds one record: fixed leading and trailing marker fields, a timestamp,
		// the round, the 1-based video number, a source and an event.
		cVideoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
			@Override
			public void onPlay() {			
				
				getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", VideoPlayer, onPlay, popcorn");
			}

			@Override
			public void onPause() {

				getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", VideoPlayer, onPause, popcorn");
			}
		});
		
		mpC = new MediaController(this);
		mpC.setAnchorView(cVideoView);
		cVideoView.setMediaController(mpC);

		// Builds a resource URI from the package name and the raw resource id, so VideoView plays
		// the clip straight from the APK.
		Uri uri = Uri.parse("android.resource://irin.the.listvi/"
				+ videoCodeInR[videoPos]);
		cVideoView.setVideoURI(uri);

		cVideoView.setOnCompletionListener(this);
		
		// The seek listener can only be attached to the MediaPlayer once it exists, so it is set
		// inside the prepared callback.
		cVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    @Override
		    public void onPrepared(MediaPlayer mp) {
		        
		        mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
		            @Override
		            public void onSeekComplete(MediaPlayer mp) {
		                
		            	// Turns milliseconds into minutes and seconds without zero padding; for
		            	// example 125000 ms gives 125 s, which is logged as "2:5".
		            	int currentTime = cVideoView.getCurrentPosition(); 
						int currentMin = (currentTime/1000)/60;
						int currentSec = (currentTime/1000)%60;
						
						getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", VideoPlayer, onSeekVideo to "+currentMin +":"+currentSec+", popcorn");		
		            }
		        });
		    }
		});

		setupViews();
		setupTabs();

		// init TTS
		tts = new TextToSpeech(this, ttsInitListener);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.r1, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The Up button closes the activity; the log line after finish still runs, because finish only
	 * asks the system to close the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", ActionBar , Return to MainMenu, popcorn");
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;

		}

		return result;
	}

	/**
	 * Builds one popup per click from hintAnsLayoutInR, fills it according to the child type,
	 * attaches a left-swipe close gesture and shows it above the task list. It returns false so
	 * the list keeps its normal click handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, final int childPosition, long id) {

		// get the popuwindow
		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ExpanListGroupPosition = groupPosition;
		// Group 0 children 0..3 give 0..3 and group 1 child 0 gives 4; a child list longer than
		// these would index past hintAnsLayoutInR.
		int positionInfoNum = groupPosition * 4 + childPosition;
		 // Field declared further down in the class.
		 selectedGroupPosition = groupPosition;
		View popupview = inflator.inflate(hintAnsLayoutInR[positionInfoNum],
				null);

		// calculate the pop window width and height
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// The popup starts at 95% of the screen width and 75% of its height; the quiz cases then
		// enlarge it. It is created without focus.
		popupWindow = new PopupWindow(popupview, (width * 19 / 20), (height * 3 / 4), false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);


		switch (positionInfoNum) {
		case 0:
			// get r1 t1 hint1 from xml
			String[] hint1_contents = this.getResources().getStringArray(R.array.round1task1hint1);
			// get the textview and set it
			TextView r1t1h1_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_r1t1h1_2);
			r1t1h1_txv.setText(hint1_contents[videoPos]);
			// set the audio function on textview when clicked
			r1t1h1_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r1t1hintsInR[childPosition]);
				}
			});
			// Copies each glossary word onto a checkbox; with more than 12 words, wordCheckBoxInR
			// has no id for the extra word.
			for (int i = 0; i < wordArray.length; i++) {
				CheckBox cB = (CheckBox) popupWindow.getContentView()
						.findViewById(wordCheckBoxInR[i]);
				cB.setText(wordArray[i]);
			}
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", TaskEnHint, Task 1 Hint 1 , popcorn");
			break;

		case 1:
			// get r1 t1 hint2 from xml
			String[] hint2_contents = this.getResources().getStringArray(
					R.array.round1task1hint2);
			TextView r1t1h2_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.textview_r1t1h2_2);
			r1t1h2_txv.setText(hint2_contents[videoPos]);
			r1t1h2_txv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					speak(r1t1hintsInR[childPosition]);
				}
			});
			for (int i = 0; i < wordArray.length; i++) {
				TextView tv = (TextView) popupWindow.getContentView()
						.findViewById(wordTextViewInR[i]);
				tv.setText(wordArray[i]);
			}
			
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", TaskEnHint, Task 1 Hint 2 , popcorn");
			break;

		case 2:
			// get r1 quiz 1 from xml
			// expand the pop windoe
			popupWindow.setWidth(width * 8 / 9);
			popupWindow.setHeight(height * 11 / 12);

			// All six blanks use the same layout ids, so number labels, OK icons and spinners with
			// the same index belong to the same blank.
			final TextView txv_no[] = {
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_1),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_2),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_3),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_4),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_5),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_6) };

			final ImageView img_ok[] = {
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok1),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok2),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok3),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok4),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok5),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok6) };

			final Spinner an_spin[] = {
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_1),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_2),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_3),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_4),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_5),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_6) };

			TextView wordList = (TextView) popupWindow.getContentView()
					.findViewById(R.id.quiz_wordList);
			
			wordList.setText(
					getResources().getStringArray(R.array.wordList_forTest_quiz1)[videoPos]);			
			
			TextView questions_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.paragraph);

			questions_txv.setText(getResources().getStringArray(
					R.array.spinner_questions_quiz1)[videoPos].trim());
			
			// Splits the comma-separated word bank for this video, trimming spaces around each
			// comma; every spinner offers the same words.
			String[] words_forTest = getResources()
					.getStringArray(R.array.wordList_forTest_quiz1)[videoPos].trim()
					.split("\\s*,\\s*");

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, words_forTest);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for (int i = 0; i < 6; i++) {

				// Every spinner reports to onItemSelected on this activity, which counts how many
				// blanks have been answered.
				an_spin[i].setPrompt("請選擇適合的單字");
				an_spin[i]
						.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
								R.layout.contact_spinner_row_nothing_selected,
								this));
				an_spin[i].setOnItemSelectedListener(this);
				
				
			}

			final ImageView imgDagi = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.imageButtonDagi);

			Button spin_sub_btn = (Button) popupWindow.getContentView()
					.findViewById(R.id.submit_spin_btn);

			spin_sub_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Grading runs only after all six blanks have been changed; otherwise a toast
					// asks the user to fill in the rest.
					if (selectedSpinnerAmount == 6) {

						// get students' answer
						String stuAnswer[] = { an_spin[0].getSelectedItem()
								.toString(), an_spin[1].getSelectedItem()
								.toString(), an_spin[2].getSelectedItem()
								.toString(), an_spin[3].getSelectedItem()
								.toString(), an_spin[4].getSelectedItem()
								.toString(), an_spin[5].getSelectedItem()
								.toString() };

						// Correct words for the six blanks, split on "/" and compared in order
						// with the selected items, so the string needs one word per blank, in
						// blank order.
						String[] teaAnswer = getResources()
								.getStringArray(R.array.wordList_forAnswer_quiz1)[videoPos]
								.trim().split("\\s*/\\s*");
						int correctQuesCount = 0;
						// compare if answer is correct or not
						for (int i = 0; i < teaAnswer.length; i++) {
							// A correct blank is locked and greyed, and its number is swapped for
							// an OK icon, so a second submit can only add newly correct blanks to
							// the count.
							if (stuAnswer[i].equals(teaAnswer[i])) {
								// the answer is correct

								// close this spinner
								an_spin[i].setEnabled(false);
								// change the color
								an_spin[i].setBackgroundColor(Color
										.parseColor("#d0d0d0"));

								// change the ok number ico to OK
								txv_no[i].setVisibility(View.GONE);
								img_ok[i].setVisibility(View.VISIBLE);

								correctQuesCount++;
								
								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 1, Blank " + (i+1) + " Word:" + stuAnswer[i] + " is correct!, popcorn");
							}
						}
						
						// all correct
						if (correctQuesCount == 6) {
							imgDagi.setImageResource(R.drawable.answer_dagi_o);
							
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 1, All correct! , popcorn");
						} else {
							imgDagi.setImageResource(R.drawable.answer_dagi_x);
							
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 1, The amount of correct answer is "+ correctQuesCount +", popcorn");						
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 1, Still have wrong answers!, popcorn");
						}
					} else {
						Toast.makeText(getApplicationContext(), "尚有答案未填", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", TaskEnHint, Task 1 Quiz 1 , popcorn");
			
			break;

		// Same flow as quiz 1, but the word bank, questions and answers come from the quiz2
		// arrays.
		case 3:
			// get r1 quiz 2 from xml
			// expand the pop windoe
			popupWindow.setWidth(width * 8 / 9);
			popupWindow.setHeight(height * 11 / 12);

			final TextView txv_no_2[] = {
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_1),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_2),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_3),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_4),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_5),
					(TextView) popupWindow.getContentView().findViewById(
							R.id.an_no_6) };

			final ImageView img_ok_2[] = {
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok1),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok2),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok3),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok4),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok5),
					(ImageView) popupWindow.getContentView().findViewById(
							R.id.ok6) };

			final Spinner an_spin_2[] = {
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_1),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_2),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_3),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_4),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_5),
					(Spinner) popupWindow.getContentView().findViewById(
							R.id.an_6) };

			
			final TextView wordList_2 = (TextView) popupWindow.getContentView()
					.findViewById(R.id.quiz_wordList);
			
			wordList_2.setText(
					getResources().getStringArray(R.array.wordList_forTest_quiz2)[videoPos]);			
			
			final TextView questions_txv_2 = (TextView) popupWindow.getContentView()
					.findViewById(R.id.paragraph);

			questions_txv_2.setText(getResources().getStringArray(
					R.array.spinner_questions_quiz2)[videoPos].trim());
			
			final String[] words_forTest_2 = getResources()
					.getStringArray(R.array.wordList_forTest_quiz2)[videoPos].trim()
					.split("\\s*,\\s*");
			
			ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, words_forTest_2);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
			for (int i = 0; i < 6; i++) {

				an_spin_2[i].setPrompt("請選擇適合的單字");
				an_spin_2[i]
						.setAdapter(new NothingSelectedSpinnerAdapter(adapter2,
								R.layout.contact_spinner_row_nothing_selected,
								this));
				an_spin_2[i].setOnItemSelectedListener(this);
			}

			final ImageView imgDagi_2 = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.imageButtonDagi);

			Button spin_sub_btn2 = (Button) popupWindow.getContentView()
					.findViewById(R.id.submit_spin_btn);

			spin_sub_btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (selectedSpinnerAmount == 6) {

						// get students' answer
						String stuAnswer[] = { an_spin_2[0].getSelectedItem()
								.toString(), an_spin_2[1].getSelectedItem()
								.toString(), an_spin_2[2].getSelectedItem()
								.toString(), an_spin_2[3].getSelectedItem()
								.toString(), an_spin_2[4].getSelectedItem()
								.toString(), an_spin_2[5].getSelectedItem()
								.toString() };

						String[] teaAnswer = getResources()
								.getStringArray(R.array.wordList_forAnswer_quiz2)[videoPos]
								.trim().split("\\s*/\\s*");
						int correctQuesCount = 0;
						// compare if answer is correct or not
						for (int i = 0; i < teaAnswer.length; i++) {
							if (stuAnswer[i].equals(teaAnswer[i])) {
								// the answer is correct

								// close this spinner
								an_spin_2[i].setEnabled(false);
								// change the color
								an_spin_2[i].setBackgroundColor(Color
										.parseColor("#d0d0d0"));

								// change the ok number ico to OK
								txv_no_2[i].setVisibility(View.GONE);
								img_ok_2[i].setVisibility(View.VISIBLE);

								correctQuesCount++;
								
								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 2, Blank " + (i+1) + " Word:" + stuAnswer[i] + " is correct!, popcorn");
							}
						}

						// all correct
						if (correctQuesCount == 6) {
							imgDagi_2.setImageResource(R.drawable.answer_dagi_o);
							
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 2, All correct! , popcorn");
						} else {
							imgDagi_2.setImageResource(R.drawable.answer_dagi_x);
							
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 2, The amount of correct answer is "+ correctQuesCount +", popcorn");	
							getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Quiz 2, Still have wrong answers!, popcorn");
						}
					}else {
						Toast.makeText(getApplicationContext(), "尚有答案未填", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", TaskEnHint, Task 1 Quiz 2 , popcorn");
			break;

		case 4:

			// The popup is made focusable here so its EditText can take keyboard input; the submit
			// handler removes focus again.
			popupWindow.setFocusable(true);
			popupWindow.update();

			TextView r1t2an_txv = (TextView) popupWindow.getContentView()
					.findViewById(R.id.answerShowingTaskTitle);
			// groupPosition is 1 for this child, so the popup title is the Task 2 title.
			r1t2an_txv.setText(taskArray[groupPosition]);		

			// if pushing submit button
			final EditText stuOpenAnswer_edt = (EditText) popupWindow
					.getContentView().findViewById(R.id.answerArea);

			final TextView stuFixAnswer = (TextView) popupWindow
					.getContentView().findViewById(R.id.fixAnswer_contents);

			final TextView modelAnswer = (TextView) popupWindow
					.getContentView().findViewById(R.id.answerShowing_answer);

			final Button submitAns_btn = (Button) popupWindow.getContentView()
					.findViewById(R.id.answerShowing_submitBtn);

			// Submit freezes the typed text into a read-only view, hides the editor and the
			// button, and then shows the model answer for this video. Because the button is hidden
			// afterwards, it runs at most once per popup.
			submitAns_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView ans_title = (TextView) popupWindow.getContentView()
							.findViewById(R.id.fixAnswer_title);
					ans_title.setVisibility(View.VISIBLE);

					stuFixAnswer.setText(stuOpenAnswer_edt.getText().toString());
					stuFixAnswer.setVisibility(View.VISIBLE);
					stuOpenAnswer_edt.setVisibility(View.GONE);

					submitAns_btn.setVisibility(View.GONE);

					modelAnswer
							.setText(getResources().getStringArray(R.array.round1task2answer)[videoPos]);

					LinearLayout linear = (LinearLayout) popupWindow
							.getContentView().findViewById(
									R.id.linearlayout_answerShowing);
					linear.setVisibility(View.VISIBLE);

					popupWindow.setFocusable(false);
					popupWindow.update();

					getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+",Task 2 Answer it," + stuOpenAnswer_edt.getText().toString() +" , popcorn");
				}
			});

			final ImageView iv = (ImageView) popupWindow.getContentView()
					.findViewById(R.id.image);

			// Touches on the animated image go to onTouch, which looks up the colour under the
			// finger on R.id.image_areas.
			iv.setOnTouchListener(this);

			final AnimationDrawable anim = (AnimationDrawable) iv
					.getDrawable();

			// The animation is started in a posted Runnable so it runs after the current setup
			// pass, once the popup has been shown.
			iv.post(new Runnable() {
				public void run() {
					anim.start();
				}
			});

			r1t2an_txv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					speak(r1task2InR[videoPos]);
				}
			});
			
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", TaskEnHint, Task 2 Answer it , popcorn");
			break;
		}

		// These settings and the swipe handler apply to all five popup types.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A left swipe closes the popup when the finger moves more than 150 px; for
				// example, down at 400 and up at 200 gives 200 and closes. Up at 300 gives 100,
				// which is only logged as a failed close. A difference of exactly 150 does
				// neither.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float finalX = event.getX();

					if (initialX - finalX > 150) {
						popupWindow.dismiss();
						// Clearing the flags and the initial-selection counter makes the next quiz
						// popup count its blanks from zero again.
						an_1 = 0;
						an_2 = 0;
						an_3 = 0;
						an_4 = 0;
						an_5 = 0;
						an_6 = 0;
						itemSelectedRunTimes = 0;

						getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, Close successfully. initialX - finalX = "+(initialX - finalX)+", popcorn");
						// Returning true consumes the closing touch; in every other case false
						// lets the popup's own views handle the event.
						return true;
					}else if(initialX - finalX > 5 && initialX - finalX < 150){
						getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, Close failed. initialX - finalX = "+(initialX - finalX)+", popcorn");
					}
					break;
				}
				return false;
			}
		});
		// show the popup window
		popupWindow.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		return false;
	}

	/**
	 * Builds two groups, "Task 1" with four children and "Task 2" with one, matching the index
	 * mapping in onChildClick. The r1Tasks entry for this video must split into at least two
	 * titles on "/".
	 */
	private void prepareListData() {
		listTask = new ArrayList<Map<String, String>>();
		listDataChild = new HashMap<String, List<String>>();

		taskArray = this.getResources().getStringArray(R.array.r1Tasks)[videoPos]
				.trim().split("\\s*/\\s*");

		Map<String, String> task1 = new HashMap<String, String>();
		task1.put("Task", "Task 1");
		task1.put("Task_sub", taskArray[0]);

		Map<String, String> task2 = new HashMap<String, String>();
		task2.put("Task", "Task 2");
		task2.put("Task_sub", taskArray[1]);

		listTask.add(task1);
		listTask.add(task2);

		List<String> task1List = new ArrayList<String>();
		task1List.add("Hint #1");
		task1List.add("Hint #2");
		task1List.add("Quiz #1");
		task1List.add("Quiz #2");

		List<String> task2List = new ArrayList<String>();
		task2List.add("Answer it!");

		listDataChild.put(listTask.get(0).get("Task"), task1List);
		listDataChild.put(listTask.get(1).get("Task"), task2List);

	}

	/**
	 * Fills the glossary list with English and Chinese words split on commas, keeps the English
	 * list in wordArray for the hint popups, and then builds the task list. It stores both tab
	 * content views for createTabContent.
	 */
	public void setupViews() {
		tabOneContentView = findViewById(R.id.tabOneContentView);
		tabTwoContentView = findViewById(R.id.tabTwoContentView);

		String wordArray1[] = this.getResources()
				.getStringArray(R.array.glossaryWords)[videoPos].trim().split(
						"\\s*,\\s*");

		// The Chinese list is matched to the English one by index, so both resource entries need
		// the same number of words.
		String wordArray_Chi[] = this.getResources()
				.getStringArray(R.array.glossaryWords_chinese)[videoPos].trim()
				.split("\\s*,\\s*");

		glossary_contents = (ListView) tabOneContentView
				.findViewById(R.id.glossary_contents1);

		wordArray = wordArray1;

		MyGlossaryArrayAdapter glossaryAdap = new MyGlossaryArrayAdapter(this, wordArray,
				wordArray_Chi);
		glossary_contents.setAdapter(glossaryAdap);

		glossary_contents.setOnItemClickListener(this);

		mExpListView = (ExpandableListView) tabTwoContentView
				.findViewById(R.id.expandableListView1);

		prepareListData();

		ExpandableListAdapter expListAdap = new ExpandableListAdapter(this, listTask, listDataChild);

		mExpListView.setAdapter(expListAdap);

		mExpListView.setOnChildClickListener(this);

	}

	/**
	 * setup must be called before tabs are added when the TabHost is found by id. Tab height is
	 * set after both tabs exist because setTabHeight loops over the current tab count, and the
	 * last setCurrentTab call leaves Tasks as the visible tab.
	 */
	public void setupTabs() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(); // important!
		mTabHost.setOnTabChangedListener(this);
		setupTab(TAB_ONE_TAG);
		setupTab(TAB_TWO_TAG);
		setTabHeight(TAB_HEIGHT);
		mTabHost.setCurrentTab(0);
		mTabHost.setCurrentTab(1);
	}

	/**
	 * The tag is both the tab id and its label, and createTabContent uses it to choose the content
	 * view.
	 */
	public void setupTab(String tag) {
		View tabView = createTabView(mTabHost.getContext(), tag);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(this));
	}

	private View createTabView(final Context context, final String text) {
		// the Glossary tab and the other tabs use different tab layouts
		View view;
		if (text.equals("Glossary")) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_layout,
					null);
			TextView tv = (TextView) view.findViewById(R.id.tabLabel);
			tv.setText(text);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.tab_layout_2, null);
			TextView tv = (TextView) view.findViewById(R.id.tabLabel);
			tv.setText(text);
		}

		return view;
	}

	/**
	 * Converts dp to pixels with the screen density; for example 50 at density 2.0 gives 100 px
	 * for each tab indicator.
	 */
	public void setTabHeight(int height) {
		for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (height * getResources()
					.getDisplayMetrics().density);
		}
	}

	@Override
	public void onTabChanged(String tabId) {

		// Any tab other than "Glossary" is logged as a change to Tasks.
		if(tabId.equals("Glossary")){
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Tab, Change to Glossary, popcorn");
		}else{
			getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Tab, Change to Tasks, popcorn");
		}
	}

	@Override
	public View createTabContent(String tag) {
		if (tag.compareTo(TAB_ONE_TAG) == 0)
			return tabOneContentView;
		else if (tag.compareTo(TAB_TWO_TAG) == 0)
			return tabTwoContentView;

		return null;
	}

	// App life cycle
	@Override
	protected void onStart() {
		super.onStart();
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Activity, onStart, popcorn");
	}

	@Override
	protected void onResume() {
		// Restores the position saved by onPause; on the first resume it is 0.
		super.onResume();
		
		//Start VideoViewPlayer
		cVideoView.seekTo(videoPausePos);
		cVideoView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//Pause VideoViewPlayer
		videoPausePos = cVideoView.getCurrentPosition();
		cVideoView.pause();	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the video completely; after a restart, onResume seeks and calls resume to play it
		// again.
		cVideoView.stopPlayback();
		
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Activity, onStop, popcorn");
	}

	@Override
	protected void onDestroy() {
	
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Activity, onDestroy, popcorn");
		
		// Releases the engine created in onCreate, the last clip's player and a popup left open.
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
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", VideoPlayer, The end of media source is reached, popcorn");
	}

	/**
	 * The row position selects the clip from this video's row of selectedWordInR, so the glossary
	 * order must match the audio order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		TextView selectedView = (TextView) v.findViewById(R.id.word_eng);
		String selectedWord = selectedView.getText().toString();
			
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Glossary, click on the word : "+selectedWord+", popcorn");	
		
		speak(selectedWordInR[videoPos][position]);
	}

	/**
	 * Plays one raw audio clip. Releasing the old player first keeps at most one clip player alive
	 * at a time.
	 */
	private void speak(int audioR) {
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", Speak, speaks:"+audioR+", popcorn");
		
		// The previous clip's player is released before the next one is made.
		if (audioPlayer != null)
			audioPlayer.release();
		audioPlayer = MediaPlayer.create(R1Activity.this, audioR);
		audioPlayer.start();
	}

	int selectedGroupPosition;
	
	/**
	 * Shows a tips popup with this video's entry from tipsInR1; it is closed with the same left
	 * swipe of more than 150 px. The groupPosition argument is not used to choose the tip.
	 */
	public void moreInfo(int groupPosition) {
		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupview_moreInfo = inflator.inflate(R.layout.popwin_moreinfo,
				null);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// It is created focusable and then made non-focusable below, before it is shown.
		final PopupWindow popupWindow_moreInfo = new PopupWindow(popupview_moreInfo,
				(width * 9 / 10), (height * 3 / 4), true);
		popupWindow_moreInfo.setAnimationStyle(android.R.style.Animation_Toast);

		TextView tips_txv=(TextView) popupWindow_moreInfo.getContentView().findViewById(R.id.textView1);
		
		tips_txv.setText(getResources().getStringArray(R.array.tipsInR1)[videoPos]);
		
		popupWindow_moreInfo.setOutsideTouchable(false);
		popupWindow_moreInfo.setFocusable(false);
		popupWindow_moreInfo.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_moreInfo.setTouchable(true);
		popupWindow_moreInfo
				.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							initialX = event.getX();
							break;
						case MotionEvent.ACTION_UP:
							float finalX = event.getX();

							if (initialX - finalX > 150) {
								popupWindow_moreInfo.dismiss();

								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, FunFact closed successfully. initialX - finalX = "+(initialX - finalX)+", popcorn");
								return true;
							}else if(initialX - finalX > 5 && initialX - finalX < 150){
								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, FunFact closed failed. initialX - finalX = "+(initialX - finalX)+", popcorn");
							}
							break;
						}
						return false;
					}
				});
		popupWindow_moreInfo
				.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", FactEnMail, Click on FunFacts , popcorn");
	}

	/**
	 * Shows a mail popup with the recipient and a subject built from the round, the task title for
	 * groupPosition and the video name; for example "Round 1 " + title + " in " + video name. Its
	 * submit button passes these to a share chooser.
	 */
	public void sendMail(int groupPosition) {

		LayoutInflater inflator = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupview_sendMail = inflator.inflate(
				R.layout.popwin_sendanswer, null);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		 final PopupWindow popupWindow_sendMail = new PopupWindow(
				popupview_sendMail, (width * 9 / 10), (height * 3 / 4), true);
		popupWindow_sendMail.setAnimationStyle(android.R.style.Animation_Toast);

		popupWindow_sendMail.setFocusable(true);
		popupWindow_sendMail.update();
		
		strEmailSubject = ROUND_NAME + " " + getResources().getStringArray(R.array.taskTitle)[groupPosition] + " in " + VIDEO_NAME;

		TextView txv_reciver_address = (TextView) popupWindow_sendMail
				.getContentView().findViewById(R.id.txv_reciver_address);
		txv_reciver_address.setText(strEmailReciver[0]);

		TextView txv_subject = (TextView) popupWindow_sendMail.getContentView()
				.findViewById(R.id.txv_subject);
		txv_subject.setText(strEmailSubject);

		// These fields are replaced each time a mail popup opens, so the click handler reads the
		// body of the most recent popup.
		submit_btn = (Button) popupWindow_sendMail.getContentView()
				.findViewById(R.id.submit_btn);

		edt_body = (EditText) popupWindow_sendMail.getContentView()
				.findViewById(R.id.edt_emailbody);

		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without an active, connected network the chooser is not opened and a toast is
				// shown.
				if (isNetworkAvailable()) {
					final Intent mEmailIntent = new Intent(
							android.content.Intent.ACTION_SEND);

					mEmailIntent.setType("text/plain");

					
					// The body is read at click time, so it includes everything typed up to the
					// moment of submitting.
					strEmailBody = edt_body.getText().toString();

					mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							strEmailReciver);

					mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							strEmailSubject);

					mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							strEmailBody);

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
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							initialX = event.getX();
							break;
						case MotionEvent.ACTION_UP:
							float finalX = event.getX();

							if (initialX - finalX > 150) {
								popupWindow_sendMail.dismiss();
								
								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, SendMail closed successfully. initialX - finalX = "+(initialX - finalX)+", popcorn");
								return true;
							}else if(initialX - finalX > 5 && initialX - finalX < 150){
								getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", PopUp Win, SendMail closed failed. initialX - finalX = "+(initialX - finalX)+", popcorn");
							}
							break;
						}
						return false;
					}
				});

		popupWindow_sendMail.showAtLocation(mExpListView, Gravity.BOTTOM, 0, 0);
		
		getLog("banana, potato,"+df.format(Calendar.getInstance().getTime())+", "+ROUND_NAME+", Video "+(videoPos+1)+", FactEnMail, Click on SendMail, popcorn");
	}

	/**
	 * Counts the selection callbacks that the six spinners fire when their adapters are first set;
	 * the first six calls are ignored as user answers.
	 */
	int itemSelectedRunTimes = 0;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// the first six calls come from the spinners' initial selection
		if (itemSelectedRunTimes < 6) {
			itemSelectedRunTimes++;
		} else {

			// After the first six calls, a selection marks the matching blank as answered by its
			// view id. Selecting the same spinner again keeps its flag at 1.
			switch (parent.getId()) {

			case R.id.an_1:
				an_1 = 1;
				break;
			case R.id.an_2:
				an_2 = 1;
				break;
			case R.id.an_3:
				an_3 = 1;
				break;
			case R.id.an_4:
				an_4 = 1;
				break;
			case R.id.an_5:
				an_5 = 1;
				break;
			case R.id.an_6:
				an_6 = 1;
				break;

			}

		}

		// The sum is 0 to 6; the submit handlers treat 6 as all blanks answered.
		selectedSpinnerAmount = an_1 + an_2 + an_3 + an_4 + an_5 + an_6;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Handles touches on the animated task-2 image. On release, the colour under the finger on the
	 * hidden hotspot image decides the action: near blue opens the tips popup and near red opens
	 * the mail popup, each within a tolerance of 25 as judged by ColorTool.closeMatch. It always
	 * returns true, because a view must consume ACTION_DOWN in order to receive the later
	 * ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		final int action = ev.getAction();
		// The touch coordinates are relative to the touched image and are used unchanged as pixel
		// coordinates in the hotspot image, so both views must have the same size and position.
		final int evX = (int) ev.getX();
		final int evY = (int) ev.getY();
		int touchColor = 0;

		switch (action) {
		case MotionEvent.ACTION_UP:

			touchColor = getHotspotColor(R.id.image_areas, evX, evY);
			ColorTool ct = new ColorTool();
			int tolerance = 25;

			if (ct.closeMatch(Color.BLUE, touchColor, tolerance)) {
				moreInfo(ExpanListGroupPosition);
				
			} else if (ct.closeMatch(Color.RED, touchColor, tolerance)) {

				sendMail(ExpanListGroupPosition);
			}

			break;
		}
		return true;
	}

	/**
	 * Reads the pixel at (x, y) from the hotspot view in the current popupWindow. Bitmap.getPixel
	 * throws IllegalArgumentException for points outside the bitmap.
	 */
	public int getHotspotColor(int hotspotId, int x, int y) {
		ImageView img = (ImageView) popupWindow.getContentView()
				.findViewById(hotspotId);
		img.setDrawingCacheEnabled(true);
		// The cache is copied before caching is turned off, because turning it off discards the
		// cached bitmap.
		Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
		img.setDrawingCacheEnabled(false);
		return hotspots.getPixel(x, y);
	}

	public void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Appends one record to a file named after today's date plus "logcat" in a myLog3R folder on
	 * external storage, creating the folder if needed. The string is written exactly as given, and
	 * write errors are only printed to the stack trace.
	 */
	private void getLog(String mylog) {
		// Get log directory
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/myLog3R");
		dir.mkdirs();

		// Name it by the system date
		Calendar c = Calendar.getInstance();
		// This local formatter hides the timestamp field of the same name and gives only the date
		// part for the file name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_");
		String formattedDate = df.format(c.getTime());
		File file = new File(dir, formattedDate + "logcat");
		// Write it in the file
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

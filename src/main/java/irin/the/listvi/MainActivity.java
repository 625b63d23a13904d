/*
 * Shows three pages of the same video list in a ViewFlipper (red, yellow and green lists).
 * Horizontal flings move between the pages and swap the action bar icon to match. Tapping a row
 * starts R1Activity, R2Activity or R3Activity for that page, passing the row position. Row clicks
 * and lifecycle events are appended by getLog as comma-separated records to a per-day file in
 * external storage, while page flips go only to Log.e. The gesture listener's iconPos and the
 * flipper's displayed child together track the current page, and both start at 0.
 */
package irin.the.listvi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	Context ctx;
	/**
	 * Indexed by the gesture listener's iconPos: 0 is the red icon, 1 yellow, 2 green.
	 */
	int[] iconOnBarInR = {R.drawable.light_red, R.drawable.light_yellow, R.drawable.light_green};
	ListView lv1;
	ListView lv2;
	ListView lv3;
	private ViewFlipper flipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	Intent it;
	private float initialX;
	private StringBuilder log;
	Toast tos;
	/**
	 * Timestamp for each record; getLog declares its own local df with a date-only pattern that
	 * hides this one inside it.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 記錄用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * actionbar 設定
		 * setIcon是設定icon圖片，setTitle是動態改變title
		 */
		getSupportActionBar().setIcon(R.drawable.light_red);
		getSupportActionBar().setTitle("");




		/*
		 * 畫面生成
		 */
		setContentView(R.layout.activity_main);
		ctx = this.getApplicationContext();

		// Must be created before the lists get gestureListener. That listener hands every touch on
		// a list to this detector so flings over the lists are recognised.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		//load in animation
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.in_left);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.out_left);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.in_right);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.out_right);

		lv1 = (ListView) findViewById(R.id.listView1);
		lv2 = (ListView) findViewById(R.id.listView2);
		lv3 = (ListView) findViewById(R.id.listView3);


		// All three adapters share this array; each row position also indexes videoRuntimes, so
		// that array needs at least as many entries.
		String[] viName = this.getResources().getStringArray(R.array.videoNames);
		MyRedArrayAdapter aaR = new MyRedArrayAdapter(this, viName);
		MyYellowArrayAdapter aaY = new MyYellowArrayAdapter(this, viName);
		MyGreenArrayAdapter aaG = new MyGreenArrayAdapter(this, viName);


		lv1.setAdapter(aaR);
		lv1.setOnItemClickListener(this);
		lv1.setOnTouchListener(gestureListener);
		lv2.setAdapter(aaY);
		lv2.setOnItemClickListener(this);
		lv2.setOnTouchListener(gestureListener);
		lv3.setAdapter(aaG);
		lv3.setOnItemClickListener(this);
		lv3.setOnTouchListener(gestureListener);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		// These fades apply only until the first fling, which replaces them with slide animations.
		flipper.setInAnimation(this, android.R.anim.fade_in);
		flipper.setOutAnimation(this, android.R.anim.fade_out);


		// Main-menu records always carry Round 0 and Video 0; only the screen and event fields
		// change.
		getLog("banana, potato,"+df.format(Calendar.getInstance()  
				.getTime())+", Round 0, Video 0, MainMenu, Run the main activity, popcorn" );


	}


	/**
	 * Back sends the whole task to the background instead of finishing, so leaving this way logs
	 * onStop, not onDestroy.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Chooses the target activity by the id of the list that was clicked. pos is 0-based but
	 * logged 1-based, so the third row (pos 2) logs "Click on Video 3". The field it is
	 * overwritten on each click.
	 */
	public void onItemClick(AdapterView<?> parent,final View view, int pos, long id) {
		switch (parent.getId()){
		case R.id.listView1:
			it = new Intent(this, R1Activity.class);
			it.putExtra("videoPos", pos);
			getLog("banana, potato,"+df.format(Calendar.getInstance()  
					.getTime())+", Round 0, Video 0, MainMenu R1, Click on Video "+(pos+1)+", popcorn" );


			startActivity(it);
			break;
		case R.id.listView2:
			it = new Intent(this, R2Activity.class);
			it.putExtra("videoPos", pos);
			getLog("banana, potato,"+df.format(Calendar.getInstance()  
					.getTime())+", Round 0, Video 0, MainMenu R2, Click on Video "+(pos+1)+", popcorn" );

			startActivity(it);
			break;
		case R.id.listView3:
			it = new Intent(this, R3Activity.class);
			it.putExtra("videoPos", pos);
			getLog("banana, potato,"+df.format(Calendar.getInstance()  
					.getTime())+", Round 0, Video 0, MainMenu R3, Click on Video "+(pos+1)+", popcorn" );


			startActivity(it);

			break;

		}

	}

	/**
	 * Builds a new row on every call and ignores convertView. Positions 0 to 4 get image_1 to
	 * image_5, and any later position gets no icon.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MySimpleArrayAdapter(Context context, String[] values) {
			super(context, R.layout.item_list, values);      
			this.context = context;
			this.values = values;

		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_list, parent, false);
			ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);
			ImageView arrow = (ImageView) rowView.findViewById(R.id.imageView1);
			TextView title = (TextView) rowView.findViewById(R.id.tvCity);
			TextView RT = (TextView) rowView.findViewById(R.id.tvCondition);
			title.setText(values[position]);
			arrow.setImageResource(R.drawable.arrow);
			// The runtimes array is read again for every row; a position past its end throws.
			String[] viRT = getResources().getStringArray(R.array.videoRuntimes);
			RT.setText("Runtime "+viRT[position]);


			// 把range圖片對應到listitem
			switch(position){
			case 0:
				icon.setImageResource(R.drawable.image_1);
				break;
			case 1:
				icon.setImageResource(R.drawable.image_2);
				break;
			case 2:
				icon.setImageResource(R.drawable.image_3);
				break;
			case 3:
				icon.setImageResource(R.drawable.image_4);
				break;
			case 4:
				icon.setImageResource(R.drawable.image_5);
				break;

			}

			return rowView;
		}

	}
	/**
	 * Same row building as MySimpleArrayAdapter but with item_list_r. It disables positions 3 and
	 * 4, so those rows are drawn but produce no onItemClick.
	 */
	public class MyRedArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MyRedArrayAdapter(Context context, String[] values) {
			super(context, R.layout.item_list_r, values);      
			this.context = context;
			this.values = values;

		}
		/**
		 * A disabled row cannot be selected or clicked in the ListView.
		 */
		@Override
		public boolean isEnabled(int position) {
			if (position == 3 || position == 4)
				return false;
			return true;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_list_r, parent, false);
			ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);
			ImageView arrow = (ImageView) rowView.findViewById(R.id.imageView1);
			arrow.setImageResource(R.drawable.arrow);
			TextView title = (TextView) rowView.findViewById(R.id.tvCity);
			TextView RT = (TextView) rowView.findViewById(R.id.tvCondition);
			title.setText(values[position]);
			//把range圖片對應到listitem
			String[] viRT = getResources().getStringArray(R.array.videoRuntimes);
			RT.setText("Runtime "+viRT[position]);
			switch(position){
			case 0:
				icon.setImageResource(R.drawable.image_1);
				break;
			case 1:
				icon.setImageResource(R.drawable.image_2);
				break;
			case 2:
				icon.setImageResource(R.drawable.image_3);
				break;
			case 3:
				icon.setImageResource(R.drawable.image_4);
				break;
			case 4:
				icon.setImageResource(R.drawable.image_5);
				break;

			}
			return rowView;
		}

	}
	/**
	 * Identical to MyRedArrayAdapter except for the item_list_y row layout.
	 */
	public class MyYellowArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MyYellowArrayAdapter(Context context, String[] values) {
			super(context, R.layout.item_list_y, values);      
			this.context = context;
			this.values = values;

		}
		@Override
		public boolean isEnabled(int position) {
			if (position == 3 || position == 4)
				return false;
			return true;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_list_y, parent, false);
			ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);
			ImageView arrow = (ImageView) rowView.findViewById(R.id.imageView1);
			arrow.setImageResource(R.drawable.arrow);
			TextView title = (TextView) rowView.findViewById(R.id.tvCity);
			TextView RT = (TextView) rowView.findViewById(R.id.tvCondition);
			title.setText(values[position]);
			//把range圖片對應到listitem
			String[] viRT = getResources().getStringArray(R.array.videoRuntimes);
			RT.setText("Runtime "+viRT[position]);
			switch(position){
			case 0:
				icon.setImageResource(R.drawable.image_1);
				break;
			case 1:
				icon.setImageResource(R.drawable.image_2);
				break;
			case 2:
				icon.setImageResource(R.drawable.image_3);
				break;
			case 3:
				icon.setImageResource(R.drawable.image_4);
				break;
			case 4:
				icon.setImageResource(R.drawable.image_5);
				break;

			}
			return rowView;
		}

	}
	/**
	 * Identical to MyRedArrayAdapter except for the item_list_g row layout.
	 */
	public class MyGreenArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MyGreenArrayAdapter(Context context, String[] values) {
			super(context, R.layout.item_list_g, values);      
			this.context = context;
			this.values = values;

		}
		@Override
		public boolean isEnabled(int position) {
			if (position == 3 || position == 4)
				return false;
			return true;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_list_g, parent, false);
			ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);
			ImageView arrow = (ImageView) rowView.findViewById(R.id.imageView1);
			arrow.setImageResource(R.drawable.arrow);
			TextView title = (TextView) rowView.findViewById(R.id.tvCity);
			TextView RT = (TextView) rowView.findViewById(R.id.tvCondition);
			title.setText(values[position]);
			String[] viRT = getResources().getStringArray(R.array.videoRuntimes);
			// 把range圖片對應到listitem
			RT.setText("Runtime "+viRT[position]);
			switch(position){
			case 0:
				icon.setImageResource(R.drawable.image_1);
				break;
			case 1:
				icon.setImageResource(R.drawable.image_2);
				break;
			case 2:
				icon.setImageResource(R.drawable.image_3);
				break;
			case 3:
				icon.setImageResource(R.drawable.image_4);
				break;
			case 4:
				icon.setImageResource(R.drawable.image_5);
				break;

			}
			return rowView;
		}

	}

	/**
	 * iconPos mirrors flipper.getDisplayedChild(). It changes only right after a real showNext or
	 * showPrevious, so a refused fling at either end leaves it unchanged.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		int iconPos=0; // 用來知道現在是那個page，方便之後改bar上的icon // 一開始即設定為在R1
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Any exception inside is caught and dropped, and the fling is still reported as
			// handled.
			try {
				// Example: a drag from x=400 to x=250 moves 150 px, more than 120. With
				// |velocityX| 300, above 200, and vertical drift under 250 px, it counts as a
				// right-to-left fling and shows the next page.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Child 2 is the last of the three pages.
					if (flipper.getDisplayedChild() == 2) {
						Log.e("banana","potato,"+df.format(Calendar.getInstance()  
								.getTime())+", Round 0, Video 0, MainMenu , R3 to next page failed, popcorn" );

						return true; // 假如已經在R3，就不翻頁，但仍return true，免得清單把這次滑動當成點選
					}
					// The slide pair is set before each flip because the direction decides which
					// pair gives the right motion.
					flipper.setInAnimation(slideRightIn);
					flipper.setOutAnimation(slideLeftOut);
					flipper.showNext();
					// Logged before the increment, so leaving page 0 records "R1 to R2".
					Log.e("banana","potato,"+df.format(Calendar.getInstance()  
							.getTime())+", Round 0, Video 0,  MainMenu , R"+(iconPos+1)+" to R"+(iconPos+2)+", popcorn" );
					iconPos++;

				}

				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (flipper.getDisplayedChild() == 0) {
						Log.e("banana","potato,"+df.format(Calendar.getInstance()  
								.getTime())+", Round 0, Video 0, MainMenu , R1 to previous page failed, popcorn" );
						return true; // 假如已經在R1，就不翻頁，但仍return true，免得清單把這次滑動當成點選
					}
					flipper.setInAnimation(slideLeftIn);
					flipper.setOutAnimation(slideRightOut);
					flipper.showPrevious();
					// Logged before the decrement, so leaving page 1 (iconPos 1) records "R2 to
					// R1".
					Log.e("banana","potato,"+df.format(Calendar.getInstance()  
							.getTime())+", Round 0, Video 0, MainMenu, R"+(iconPos+1)+" to R"+(iconPos)+", popcorn" );
					iconPos--;
				}

				//把imagebar上的icon換掉
				getSupportActionBar().setIcon(iconOnBarInR[iconPos]);
			} catch (Exception e) {
			}
			// Reports the fling as handled even when it matched neither direction or was refused
			// at an end; only a fling that drifts off the horizontal path returns false.
			return true;	
		}

		/**
		 * Claiming every down event makes the detector's onTouchEvent return true at the start of
		 * a gesture. The views feeding it therefore keep receiving the later events that onFling
		 * depends on.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

	}//class MyGestureDetector end

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Minimum horizontal travel for a fling, in pixels.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling whose vertical drift exceeds this many pixels is rejected.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum horizontal speed, in pixels per second as GestureDetector reports velocityX.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Touches on the activity outside the lists reach the same detector, so flings there also flip
	 * pages.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * Logged every time the menu becomes visible, including on return from an R activity.
	 */
	protected void onStart() {
		super.onStart();
		// The activity is about to become visible.
		getLog("banana, potato,"+df.format(Calendar.getInstance()  
				.getTime())+", Round 0, Video 0, MainMenu, onStart, popcorn" );

	}
	protected void onResume() {
		super.onResume();
		// The activity has become visible (it is now "resumed").
	}
	protected void onPause() {
		super.onPause();
		// Another activity is taking focus (this activity is about to be "paused").
	}
	/**
	 * Logged when the menu is hidden, for example after Back or when an R activity starts.
	 */
	protected void onStop() {
		super.onStop();
		// The activity is no longer visible (it is now "stopped")
		getLog("banana, potato,"+df.format(Calendar.getInstance()  
				.getTime())+", Round 0, Video 0, MainMenu, onStop, popcorn" );


	}




	/**
	 * Appends mylog exactly as given, adding no separator. It creates the myLog3R folder under
	 * external storage if absent (mkdirs does nothing when it exists). It writes to a file named
	 * with the date as yyyy-MM-dd followed by "_logcat". Write errors are only printed, and the
	 * caller is never told.
	 */
	private void getLog(String mylog){

		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard.getAbsolutePath() + "/myLog3R");
		dir.mkdirs();
		Calendar c = Calendar.getInstance();  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_");  
		String formattedDate = df.format(c.getTime());  
		File file = new File(dir, formattedDate+"logcat");

		// Opens in append mode, so every call on the same day adds to the same file. Closing the
		// writer, also when a write fails, closes the underlying file stream.
		try (FileOutputStream fOut = new FileOutputStream(file, true);
				OutputStreamWriter osw = new OutputStreamWriter(fOut)) {

			// Write the string to the file
			osw.write(mylog);

			/* ensure that everything is
			 * really written out */
			osw.flush();


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}



	}
	/**
	 * Records the event before super.onDestroy so the log write happens while the activity is
	 * still intact.
	 */
	protected void onDestroy() {
		getLog("banana, potato,"+df.format(Calendar.getInstance()  
				.getTime())+", Round 0, Video 0, MainMenu, onDestroy, popcorn" );

		super.onDestroy();
		// The activity is about to be destroyed.
	} 


}

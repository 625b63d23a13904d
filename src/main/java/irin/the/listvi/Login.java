/*
 * Lets the user register this device for push messages under a code they type in. addIntoParse
 * takes a View, as a click handler does. It first checks for an active network and then rejects a
 * blank code. Otherwise it subscribes to a Parse push channel named after the trimmed code, shows
 * the back label and closes the screen about two seconds later.
 */
package irin.the.listvi;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.PushService;

public class Login extends Activity{
	EditText userName_edt;
	TextView back;
	String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userName_edt = (EditText)findViewById(R.id.userName_edt);
		back = (TextView)findViewById(R.id.login_back);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Every outcome ends in a toast. Only a connected network and a non-blank code lead to the
	 * subscription and the timed close.
	 */
	public void addIntoParse(View v) {

		if( isNetworkAvailable()){

			// isEmpty re-reads the field and trims it the same way, so a code of only spaces
			// counts as empty and is never subscribed.
			userName = userName_edt.getText().toString().trim();
			if(isEmpty(userName_edt)){
				Toast.makeText(this, "請輸入研究者給的「使用者代號」", Toast.LENGTH_SHORT).show();
			}
			else{
				// The trimmed code is the channel name, and MainActivity is the activity Parse
				// opens for pushes on this channel.
				PushService.subscribe(this, userName, MainActivity.class);
				Toast.makeText(this, "登錄使用者「"+userName+"」成功!", Toast.LENGTH_SHORT).show();

				// onTick runs about once a second and keeps the back label visible; onFinish
				// closes this screen after about 2000 ms.
				new CountDownTimer(2000,1000) {

					@Override
					public void onTick(long millisUntilFinished) {

						back.setVisibility(TextView.VISIBLE);
					}

					@Override
					public void onFinish() {
						finish();

					}
				}.start();




			}
		}
		else{
			Toast.makeText(getApplicationContext(),
					"請連接網路！", Toast.LENGTH_LONG).show();
		}


	}

	private Boolean isEmpty(EditText edt){
		return edt.getText().toString().trim().length() == 0;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}

package com.cyvivio.mytelecom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class CallBackDialogActivity extends Activity{
	private Activity thisActivity;
	private static SharedPreferences sharedPrefs;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reference lets the click listeners finish this activity.
		thisActivity = this;
		sharedPrefs = this.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);

		//Removing the title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 
		//Inflating the call back dialog's layout as the current layout
		setContentView(R.layout.call_back_dialog_layout);
		
		//Reffering to the call_back_name TextView and setting the caller's name
		TextView nameView = (TextView) this.findViewById(R.id.name_field);
		nameView.setText(sharedPrefs.getString("callername", "Name"));
		
		//Setting the caller's number
		TextView numberView = (TextView) this.findViewById(R.id.number_field);
		// Falls back to "000000" when no number is stored, and the call button then dials that
		// value.
		numberView.setText(sharedPrefs.getString("callernumber", "000000"));
		
		//Setting text of call back TextView to show the call back notice
		TextView noticeView = (TextView) this.findViewById(R.id.callback_notice_field);
		noticeView.setText(this.getResources().getString(R.string.call_back_notice));
		
		Button callButton = (Button) this.findViewById(R.id.callback_call_button);
		callButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				callNumber(sharedPrefs.getString("callernumber", "000000"));
			}
		});
		
		Button cancelButton = (Button) this.findViewById(R.id.callback_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				thisActivity.finish();
			}
		});
		
		ImageButton openButton = (ImageButton) this.findViewById(R.id.widget_hide_show_button);
		openButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				openApp();
			}
		});

		
		 
 		//Using the 'slide_in_top' and 'slide_out_bottom' animations to affect the transition
		this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
	}
	 
 	private void callNumber(String number){
 		thisActivity.finish();
 		
 		// ACTION_CALL dials at once and needs the CALL_PHONE permission. The dialog is finished
 		// first, so it is gone before the call screen opens.
 		Intent callIntent = new Intent(Intent.ACTION_CALL);
 		callIntent.setData(Uri.parse("tel:" + number));
 		startActivity(callIntent);
 	}
 	

 	
 	private void openApp(){
 		thisActivity.finish();
		Intent intentClick = new Intent(getBaseContext(), MainActivity.class);
		intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentClick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentClick.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);

		startActivity(intentClick);
 	}
 	
}

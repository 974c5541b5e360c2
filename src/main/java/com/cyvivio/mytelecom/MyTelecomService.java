/*
 * Long-running started service that tracks outgoing calls and sent text messages and watches the
 * balance. onCreate registers three content observers, on sent SMS, failed SMS and the call log,
 * starts MyThread and registers a receiver for time and time-zone changes; onDestroy undoes these.
 * The SMS observers copy qualifying sent messages into DBHelper's sms_history, delete rows that
 * match failed messages and then set a preference flag. The call observer asks MyTelecomObject to
 * read call details and sets its own flag. MyThread calls MyTelecomObject every five seconds for
 * data details, a one-time low-balance notice, a reset after recharge and executer.
 */
package com.cyvivio.mytelecom;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MyTelecomService extends Service{
	private static String TAG = MyTelecomService.class.getSimpleName();
	/**
	 * Shared between the service and MyThread: the loop checks it on each pass, and onStart uses
	 * it to decide whether to start the thread.
	 */
	public boolean isRunning = false;
	/**
	 * Each observer's Handler binds to the looper of the thread that builds the service, so their
	 * onChange calls run there and not on MyThread.
	 */
	private SmsSentObserver smsSentObserver = new SmsSentObserver(new Handler());
	private SmsFailedObserver smsFailedObserver = new SmsFailedObserver(new Handler());
	private OutgoingCallsObserver outgoingCallsObserver = new OutgoingCallsObserver(new Handler());
	private MyThread myThread;
	SharedPreferences sharedPrefs;
	/**
	 * Built once in the static block; it matches manual clock changes and time-zone changes.
	 */
	private static final IntentFilter sIntentFilter = new IntentFilter();
	
	static {
        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }
	
	private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Raised for every time or time-zone broadcast received while the service is
			// registered.
			MyTelecomObject.getInstance(getBaseContext()).sendNotification("myTelecom", "Your time seems to be changed. Please go to the settings page of myTelecom and make sure you have the correct time.", getBaseContext());
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();		
		sharedPrefs = getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
		setReceiver();
		
		myThread = new MyThread(this);
		// Set before the thread starts: its loop runs only while isRunning is true.
		isRunning = true;
		myThread.start();
		registerReceiver(timeChangedReceiver, sIntentFilter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is ignored.
		return Service.START_STICKY;
	}
	
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		unregisterContentObservers();
		
		if (isRunning) {
			// The interrupt ends the poll's sleep, and with it the loop.
			myThread.interrupt();
			isRunning = false;
        }
		unregisterReceiver(timeChangedReceiver);
		// Sent on every destroy, after cleanup, to any receiver registered for this action.
		sendBroadcast(new Intent("YouWillNeverKillMe"));
	}

	@Override
    public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
    	// Starts the poll only when the flag is false; onCreate has already set it to true, so
    	// repeat start requests leave the thread alone.
    	if (!isRunning) {
			myThread.start();
			isRunning = true;
    	}
	}
	
	private void setReceiver() {
	    // notifyForDescendants true also reports changes to single message or call rows beneath
	    // these URIs.
	    getContentResolver().registerContentObserver(Uri.parse("content://sms/sent"), true, smsSentObserver);
	    getContentResolver().registerContentObserver(Uri.parse("content://sms/failed"), true, smsFailedObserver);
	    getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, outgoingCallsObserver);
	}
	
	private void unregisterContentObservers(){
		getContentResolver().unregisterContentObserver(smsSentObserver);
		getContentResolver().unregisterContentObserver(smsFailedObserver);
		getContentResolver().unregisterContentObserver(outgoingCallsObserver);
	}

	class SmsSentObserver extends ContentObserver {
		
		public SmsSentObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			try {
			    super.onChange(selfChange);
			    processText();
				// The flag is set only after processText returns normally; any exception skips it
				// and is discarded.
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				mEditor.putBoolean("updatesmsdb", true);
				mEditor.commit();
			} catch (Exception ex) {
			}
		}		
	}
	
	class SmsFailedObserver extends ContentObserver {
		
		public SmsFailedObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			try {
			    super.onChange(selfChange);
			    // Failed messages only need their stored rows removed, so this skips the full scan
			    // in processText.
			    cleanUpDB();
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				mEditor.putBoolean("updatesmsdb", true);
				mEditor.commit();
			} catch (Exception ex) {
			}
		}		
	}
	
	class OutgoingCallsObserver extends ContentObserver {
		
		public OutgoingCallsObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			try {
			    super.onChange(selfChange);
			    MyTelecomObject.getInstance(getApplicationContext()).getCalldetailsNow();
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				// refreshdb is set only if getCalldetailsNow returns without throwing.
				mEditor.putBoolean("refreshdb", true);
				mEditor.commit();
			} catch (Exception ex) {
			}
		}		
	}
	
	public void processText() {
		String messageBody = null;
		String phoneNumber = null;
		String type = null;
		long date = 0;
	    
		// Get all messages
		Uri allMessages = Uri.parse("content://sms");
		// Reads every message in the provider on each change, not only new ones, so the checks
		// below must keep it from storing duplicates.
		Cursor c = getContentResolver().query(allMessages, null, null, null, null);
		
		DBHelper db = new DBHelper(this,"MyTelecom.db", null, 2);
		SharedPreferences sharedPrefs = getSharedPreferences("MyTelecom", Context.MODE_PRIVATE);
		int totalMessages = 0;
		
		// Without a stored recharge date the cutoff is now, so only messages dated from this
		// moment on are stored.
		long lastRechargeDate = sharedPrefs.getLong("lastRechargeDate", System.currentTimeMillis());
		
		while (c.moveToNext()) {
			messageBody = c.getString(c.getColumnIndex("body"));
		    phoneNumber = c.getString(c.getColumnIndex("address"));
		    type = c.getString(c.getColumnIndex("type"));
		    date = Long.parseLong(c.getString(c.getColumnIndex("date")));
		    long messageLength = messageBody.length();
		    // Parts are estimated from the character count: a 161-character body divided by
		    // MAX_USER_DATA_SEPTETS (160) gives 1.006, which rounds up to 2.
		    double numberOfMessages = (double) messageLength / SmsMessage.MAX_USER_DATA_SEPTETS;
		    double numberOfMessagesRoundedUp = Math.ceil(numberOfMessages);
		    totalMessages += numberOfMessagesRoundedUp;
		    // A null or non-numeric type makes parseInt throw, which ends the whole method.
		    if (Integer.parseInt(type) == Telephony.Sms.MESSAGE_TYPE_SENT){
			    Cursor dbCursor = db.getTextData();
			    if (dbCursor.moveToFirst()) {
				    // Column 1 is tdate, and because getTextData sorts it descending this is the
				    // newest stored message; only later sent messages are added, so rescanning the
				    // provider does not duplicate rows.
				    long currentCursorDate = Long.parseLong(dbCursor.getString(1));
				    if (date >= lastRechargeDate &&  date > currentCursorDate) {
					    // The count is stored as a string such as "2.0", and the status column
					    // receives the message type.
					    db.insertTextData(phoneNumber,date,numberOfMessagesRoundedUp+"", type);
				    }
			    }
			    else {
			    	if (date >= lastRechargeDate){
			    		db.insertTextData(phoneNumber,date,numberOfMessagesRoundedUp+"", type);
			    	}
			    }
			    dbCursor.close();
		    }else if (Integer.parseInt(type) == Telephony.Sms.MESSAGE_TYPE_FAILED){
		    	Cursor dbCursor = db.getTextData();
			    while (dbCursor.moveToNext()) {
				    long currentCursorDate = Long.parseLong(dbCursor.getString(1));
				    // Every stored row whose tdate equals this failed message's date is removed.
				    if (date == currentCursorDate)
				    	db.deleteTextData(currentCursorDate);
			    }
			    dbCursor.close();
		    }
		    
		    // clean up the failed SMS from the DB
		    cleanUpDB();
		}
		
		c.close();
		db.close();
	}
	
	public void cleanUpDB(){
		long date = 0;
		// remove failed SMS from the DB
		Uri allMessages = Uri.parse("content://sms/failed");
		Cursor c = getContentResolver().query(allMessages, null, null, null, null);
		DBHelper db = new DBHelper(this, "MyTelecom.db", null, 2);
		
		while (c.moveToNext()) {
			// Each failed message is matched to stored rows by timestamp alone, so any stored row
			// with the same date is deleted.
			date = Long.parseLong(c.getString(c.getColumnIndex("date")));
			
			Cursor dbCursor = db.getTextData();
		    while (dbCursor.moveToNext()) {
			    long currentCursorDate = Long.parseLong(dbCursor.getString(1));
			    if (date == currentCursorDate){
			    	db.deleteTextData(currentCursorDate);
			    }
		    }
		    dbCursor.close();
		}
		c.close();
		db.close();
	}
	
	class MyThread extends Thread{
		/**
		 * Pause between poll passes, in milliseconds.
		 */
		static final long TIME_INTERVAL = 5000;
		
		Context mContext;
		
		public MyThread(Context context) {
			mContext = context;
			if (mContext == null) {
				Log.d(TAG, "mContext is null");
			}
		}
		
		@Override
		public void run() {
			// Only InterruptedException is caught here; any other exception from the polling calls
			// leaves run and ends the thread.
			while(isRunning) {
				try {
					MyTelecomObject.getInstance(mContext).getDataDetails();
					
			    	// monitor the balance and notify
			    	if (!sharedPrefs.getBoolean("lowbalancenotified", false)){
			    		float balance = MyTelecomObject.getInstance(mContext).getBalance();
			        	// For example, a balance of 4.999 passes this check and formats with
			        	// RoundingMode.DOWN as "4.99"; a balance of exactly 0 or 5 gives no
			        	// notice.
			        	if (balance < 5 && balance > 0){
			        		if (sharedPrefs.getBoolean("lowbalancenotification", true)){        			
			        			SharedPreferences.Editor mEditor = sharedPrefs.edit();
			        			
			        			DecimalFormat df2 = new DecimalFormat("#0.00");
			        			df2.setRoundingMode(RoundingMode.DOWN);
			        			
			        			MyTelecomObject.getInstance(mContext).sendNotification("myTelecom", "Your balance is getting low. Your balance is: " + df2.format(balance) + " birr.", mContext);
			        			mEditor.putBoolean("lowbalancenotified", true);
			        			mEditor.commit();
			        		}
			        	}
			    	}
			    	
			    	// reset the local values
			    	if (sharedPrefs.getBoolean("recharged", false)){
			    		MyTelecomObject.getInstance(mContext).resetValues();
			    	}
			    
			    	
			    	// call VAS if anything is set
					try {
						// Exceptions from executer are swallowed so they cannot stop the loop.
						MyTelecomObject.getInstance(getApplicationContext()).executer();
					} catch (Exception ex){}
					
					Thread.sleep(TIME_INTERVAL);
				} catch(InterruptedException e) {
					// Clearing the flag ends the while loop after an interrupt.
					isRunning = false;
				}
			}
		}
	}

}

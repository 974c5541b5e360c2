/*
 * Listens for incoming and sent SMS broadcasts. Incoming multipart texts are joined and passed to
 * processMessage, which matches fixed lowercase phrases to pull amounts out of balance notices. It
 * stores those amounts in the "MyTelecom" shared preferences and broadcasts "UpdateMeOnRecharge"
 * so other components can refresh. Call-back requests instead go to an AsyncTasker, which looks up
 * contact details off the main thread and then asks MyTelecomObject to show a notification. The
 * recharge, transfer and received-money branches share the keys "balanceafterrecharge",
 * "recharged", "firstRunn" and "firstRecharged".
 */
package com.cyvivio.mytelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

public class SmsReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action string picks the branch, and any other action does nothing.
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			SmsMessage[] messages;
			Bundle myBundle = intent.getExtras(); 
			String strMessage = "", phoneNumber = "";
			if(myBundle != null){
				 // Each entry of "pdus" is one raw part of a possibly multipart message. The
				 // bodies are joined in order so a long notice is parsed as one text, while
				 // phoneNumber ends up as the sender of the last part.
				 Object [] pdus = (Object[]) myBundle.get("pdus");
				 messages = new SmsMessage[pdus.length];
				 for(int i = 0;i<messages.length;i++){
            	 messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            	 phoneNumber = messages[i].getOriginatingAddress();
            	 strMessage += messages[i].getMessageBody();
				 }
				 processMessage(phoneNumber, strMessage,context);
			}
		}else if(intent.getAction().equals("android.provider.Telephony.SMS_SENT")){
				 // For a sent message, only the first row returned by the SMS content provider is
				 // read, and a null "protocol" column there triggers the toast.
				 Uri uriSMSURI = Uri.parse("content://sms");
				 Cursor cur = context.getContentResolver().query(uriSMSURI, null, null, null,null);
				 cur.moveToNext();
				 String protocol = cur.getString(cur.getColumnIndex("protocol"));
				 if(protocol == null){
					 Toast.makeText(context, "Message just sent",Toast.LENGTH_LONG).show();
				 }
		}
	}
	public void processMessage(String number, String message, Context context){
		// only messages from short sender numbers are parsed
		if(number.length() < 10){
		// Every phrase is lowercased so matching ignores case. The branches below are tried in
		// order and only the first phrase found is handled.
		String mainMessage = message.toLowerCase();
		String rechargedString994 = "recharged balance is".toLowerCase();
		String balanceString994 = "balance is".toLowerCase();
		String balanceString984 = "current balance is".toLowerCase();
		String rechargedString984 = "recharged amount is".toLowerCase();
		String moneyTransferred = "You transfer".toLowerCase();
		String moneyGot = "subscriber transferred".toLowerCase();
		String callBackPrefix = "call back to".toLowerCase();
		String callBackPostfix = ". ".toLowerCase();
		SharedPreferences sharedPrefs = context.getSharedPreferences("MyTelecom", Context.MODE_PRIVATE); 
		if(mainMessage.contains(rechargedString994)){
			try{
				// Amounts are cut between a label and the literal "birr". The +1 skips the space
				// after the label and Double.parseDouble drops trailing spaces, so "recharged
				// balance is 25 birr. your balance is 40.5 birr" gives 25 charged and 40.5
				// balance. The lastIndexOf calls find the final label and final "birr".
				String rechargedAmount = mainMessage.substring(mainMessage.indexOf(rechargedString994) + rechargedString994.length() + 1, mainMessage.indexOf("birr"));
				String currentBalance = mainMessage.substring(mainMessage.lastIndexOf(balanceString994) + balanceString994.length() + 1, mainMessage.lastIndexOf("birr"));
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				// Both values are parsed before anything is committed, so a missing label, a
				// missing "birr" or a bad number throws into the catch and writes nothing.
				double doubleBalance = Double.parseDouble(currentBalance);
				double doubleCharged = Double.parseDouble(rechargedAmount);
				mEditor.putFloat("balanceafterrecharge",(float)doubleBalance);
				mEditor.putFloat("chargedamount",(float)doubleCharged);
				// Setting firstRecharged to false makes the transfer branches below take their
				// else path from then on.
				mEditor.putBoolean("recharged", true);
				mEditor.putBoolean("firstRunn", true);
				mEditor.putBoolean("firstRecharged", false);
				mEditor.commit();
				MyTelecomObject.getInstance(context).sendCardInfo();
				MyTelecomObject.getInstance(context).resetValues();
				Intent myIntent1 = new Intent("UpdateMeOnRecharge");
    			context.sendBroadcast(myIntent1);
			}catch (Exception e) {
			}
		}else if(mainMessage.contains(rechargedString984)){
			try{
				// Same cut-and-parse as above, using the "recharged amount is" and "current
				// balance is" labels. For example, "recharged amount is 25 birr. current balance
				// is 40.5 birr" gives 25 and 40.5.
				String rechargedAmount = mainMessage.substring(mainMessage.indexOf(rechargedString984) + rechargedString984.length() + 1, mainMessage.indexOf("birr"));
				String currentBalance = mainMessage.substring(mainMessage.lastIndexOf(balanceString984) + balanceString984.length() + 1, mainMessage.lastIndexOf("birr"));
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				double doubleBalance = Double.parseDouble(currentBalance);
				double doubleCharged = Double.parseDouble(rechargedAmount);
				mEditor.putFloat("balanceafterrecharge",(float)doubleBalance);
				mEditor.putFloat("chargedamount",(float)doubleCharged);
				mEditor.putBoolean("recharged", true);
				mEditor.putBoolean("firstRunn", true);
				mEditor.putBoolean("firstRecharged", false);
				mEditor.commit();
				MyTelecomObject.getInstance(context).sendCardInfo();
				MyTelecomObject.getInstance(context).resetValues();
				Intent myIntent1 = new Intent("UpdateMeOnRecharge");
    			context.sendBroadcast(myIntent1);
			}catch (Exception e) {
			}
		}else if(mainMessage.contains(moneyTransferred)){
			try{
				String deductedAmount = mainMessage.substring(mainMessage.indexOf(moneyTransferred) + moneyTransferred.length() + 1, mainMessage.indexOf("birr"));
				String currentBalance = mainMessage.substring(mainMessage.lastIndexOf(balanceString994) + balanceString994.length() + 1, mainMessage.lastIndexOf("birr"));
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				// In the else path below, the value from getCost() is added onto the reported
				// balance before it is stored.
				double doubleBalance = Double.parseDouble(currentBalance) + MyTelecomObject.getInstance(context).getCost();
				// firstRecharged defaults to true, so until a recharge notice has been handled,
				// the reported balance is stored unchanged and the recharge flags are set.
				if(sharedPrefs.getBoolean("firstRecharged", true)){
					double doubleBalance1 = Double.parseDouble(currentBalance);
					mEditor.putFloat("balanceafterrecharge",(float)doubleBalance1);
					mEditor.commit();
					mEditor.putBoolean("recharged", true);
					mEditor.putBoolean("firstRunn", true);
					mEditor.putBoolean("firstRecharged", false);
					mEditor.commit();
					
				}else{
					mEditor.putFloat("balanceafterrecharge",(float)doubleBalance);
					// The stored deduction is the parsed transfer amount plus 0.3, as a float.
					float deducted = (float)Double.parseDouble(deductedAmount) + 0.3F;
					mEditor.putFloat("deductedamount", deducted);
					mEditor.commit();
				}
    			Intent myIntent1 = new Intent("UpdateMeOnRecharge");
    			context.sendBroadcast(myIntent1);
			}catch (Exception e) {
			}
		}else if(mainMessage.contains(moneyGot)){
			try{
				// Parsed like the transfer branch, but the amount received is never stored; only
				// the balance is.
				String deductedAmount = mainMessage.substring(mainMessage.indexOf(moneyGot) + moneyGot.length() + 1, mainMessage.indexOf("birr"));
				String currentBalance = mainMessage.substring(mainMessage.lastIndexOf(balanceString994) + balanceString994.length() + 1, mainMessage.lastIndexOf("birr"));
				SharedPreferences.Editor mEditor = sharedPrefs.edit();
				double doubleBalance = Double.parseDouble(currentBalance) + MyTelecomObject.getInstance(context).getCost();
				if(sharedPrefs.getBoolean("firstRecharged", true)){
					double doubleBalance1 = Double.parseDouble(currentBalance);
					mEditor.putFloat("balanceafterrecharge",(float)doubleBalance1);
					mEditor.commit();
					mEditor.putBoolean("recharged", true);
					mEditor.putBoolean("firstRunn", true);
					mEditor.putBoolean("firstRecharged", false);
					mEditor.commit();
					
				}else{
					mEditor.putFloat("balanceafterrecharge",(float)doubleBalance);
					mEditor.commit();
				}

    			Intent myIntent1 = new Intent("UpdateMeOnRecharge");
    			context.sendBroadcast(myIntent1);
			}catch (Exception e) {
			}
		}else if(mainMessage.contains(callBackPrefix)){
			// callbacknotification defaults to true, so these notifications stay on unless the
			// preference was set to false.
			if(sharedPrefs.getBoolean("callbacknotification", true)){
			try{
				// The number runs from after "call back to " up to the last ". ". For example,
				// "please call back to 0911223344. thanks" gives "0911223344"; without ". " the
				// substring throws and nothing is shown.
				String callBackNumber = mainMessage.substring(mainMessage.indexOf(callBackPrefix) + callBackPrefix.length() + 1, mainMessage.lastIndexOf(callBackPostfix));
    			AsyncTasker asyncTasker = new AsyncTasker(callBackNumber, context);
    			asyncTasker.execute();
			}catch (Exception e) {
			}
			}
		}
		
		}
		
	}
	/**
	 * Does the contact lookup on a background thread and the notification on the main thread,
	 * handing the result over through arrayString.
	 */
	private class AsyncTasker extends AsyncTask<Void, Void, Void>{
		String[] arrayString;
		String callBackNumber;
		Context context;
	 public AsyncTasker(String callBackNumber, Context context){
		 this.callBackNumber = callBackNumber;
		 this.context = context;
	 }
	@Override
	protected Void doInBackground(Void... arg0) {
		arrayString = MyTelecomObject.getInstance(context).getContactDetails(callBackNumber);
		Log.d("doInBackground", "got here: " + callBackNumber);
				return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		// A null lookup result is only logged and is still passed on to sendCallNotification.
		if(arrayString == null){
			Log.d("onPostExecute", "got here: array is null");
		}
		MyTelecomObject.getInstance(context).sendCallNotification(arrayString, context);
	}

	@Override
	protected void onPreExecute() {
	}

	}
}

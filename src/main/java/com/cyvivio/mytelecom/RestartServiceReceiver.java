/*
 * Starts MyTelecomService for any broadcast delivered to this receiver; if the service is already
 * running, the request only reaches its onStartCommand and onStart.
 */
package com.cyvivio.mytelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartServiceReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context.getApplicationContext(), MyTelecomService.class));            
    }
 
}

/*
 * Forwards every broadcast matched by the small widget service's filter to its update(), ignoring
 * the action and any extras.
 */
package com.cyvivio.mytelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BalanceWidgetSmallUpdateReceiver extends BroadcastReceiver {
	final BalanceWidgetSmall.UpdateService service;

	BalanceWidgetSmallUpdateReceiver(BalanceWidgetSmall.UpdateService _service) {
		this.service = _service;
	}

	public void onReceive(Context context, Intent intent) {
		service.update();
	}

}

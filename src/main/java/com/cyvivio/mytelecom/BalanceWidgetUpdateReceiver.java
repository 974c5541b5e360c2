/*
 * Forwards every broadcast matched by the large widget service's filter to its update(), ignoring
 * the intent's contents.
 */
package com.cyvivio.mytelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BalanceWidgetUpdateReceiver extends BroadcastReceiver {
	final BalanceWidget.UpdateService service;

	BalanceWidgetUpdateReceiver(BalanceWidget.UpdateService _service) {
		this.service = _service;
	}

	public void onReceive(Context context, Intent intent) {
		service.update();
	}

}

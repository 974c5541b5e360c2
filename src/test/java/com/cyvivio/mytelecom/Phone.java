/*
 * Acts as the phone around the app in tests. It hands out the Application and its private
 * "MyTelecom" preferences, and resets the fake Store and AsyncTask running before each test. It
 * also stops the service and waits for its poll thread, and delivers incoming texts. receiveSms
 * cuts a text into parts, encodes each part with pdu, sends them all in one SMS_RECEIVED
 * broadcast, then idles the main looper so the receiver has run by the time it returns. Tests call
 * reset first, then set preferences and Store rows.
 */
package com.cyvivio.mytelecom;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** What the tests give the app as the phone would: operator SMS, and the app's preferences. */
final class Phone {
	private Phone() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("MyTelecom", 0);
	}

	/**
	 * Empties the phone's stores; AsyncTasks run their background part at once, their results
	 * wait for the main looper.
	 */
	static void reset() {
		// Store keeps its rows and inserts in static fields, so this starts every test from empty
		// stores.
		Store.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Destroys the service; its poll thread must end. */
	static void destroy(ServiceController<MyTelecomService> service) throws InterruptedException {
		service.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MyTelecomService.MyThread) {
				// Waits at most ten seconds for each poll thread; the assertion fails the test if
				// one is still running.
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
		}
	}

	/** Broadcasts SMS_RECEIVED with the text in UCS-2 deliver PDUs of up to 70 characters each. */
	static void receiveSms(String sender, String text) {
		// Rounds up: 70 characters make one part, 71 make two (of 70 and 1), and an empty text
		// makes no parts.
		int parts = (text.length() + 69) / 70;
		Object[] pdus = new Object[parts];
		for (int i = 0; i < parts; i++) {
			pdus[i] = pdu(sender, text.substring(i * 70, Math.min(text.length(), (i + 1) * 70)));
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus);
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private static byte[] pdu(String sender, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre
		out.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes. An odd count is padded with F so the digits
		// pair up, and each pair is stored low digit first, so "8994" becomes 0x98 0x49.
		out.write(sender.length());
		out.write(0x81);
		String digits = (sender.length() % 2 == 1) ? sender + "F" : sender;
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		out.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// One byte holds the body length; a full 70-character part is 140 bytes in UTF-16BE.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}

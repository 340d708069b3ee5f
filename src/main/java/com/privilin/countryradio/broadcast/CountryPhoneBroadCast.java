/*
 * Pauses the shared CNRPlayer singleton whenever a phone broadcast arrives. An outgoing call
 * pauses it directly, and any other intent reads the current call state from TelephonyManager and
 * pauses as well.
 */
package com.privilin.countryradio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.privilin.countryradio.common.CNRPlayer;

public class CountryPhoneBroadCast extends BroadcastReceiver {

	private static final String TAG = "PhoneStatReceiver";
	/**
	 * Static, so the ringing flag and number survive between broadcasts, since each broadcast may
	 * be handled by a fresh receiver instance.
	 */
	private static boolean incomingFlag = false;
	private static String incoming_number = null;
	private CNRPlayer player;

	@Override
	public void onReceive(Context context, Intent intent) {
		player = CNRPlayer.getInstance();
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			incomingFlag = false;
			player.pause();
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			player.pause();

			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				incomingFlag = true;
				incoming_number = intent.getStringExtra("incoming_number");
				player.pause();
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (incomingFlag) {
					player.pause();
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				if (incomingFlag) {
					player.pause();
				}
				break;

			}
		}
	}
}

package com.privilin.countryradio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Base of every screen: background requests run off the main thread and report back through
 * mHandler, whose messages arrive in processData on the main thread.
 */
public class BaseActivity extends FragmentActivity {
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			processData(msg.what);
		}
	};

	protected void processData(int msgWhat) {
	}

	public static void submitRequest(Runnable runnable) {
		new Thread(runnable).start();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public long getNowDate() {
		return System.currentTimeMillis();
	}

	/**
	 * Midnight of a "yyyy-MM-dd" date, unpadded fields such as "2015-1-5" included, in epoch
	 * milliseconds.
	 */
	public static long getDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}

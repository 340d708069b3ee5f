package com.privilin.countryradio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.privilin.countryradio.BaseActivity;
import com.privilin.countryradio.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the main screen's fragments, with the same request and message plumbing as
 * BaseActivity.
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			processData(msg.what);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected void processData(int msgWhat) {
	}

	public void submitRequest(Runnable runnable) {
		BaseActivity.submitRequest(runnable);
	}

	public boolean isNetworkConnected(Context context) {
		return BaseActivity.isNetworkConnected(context);
	}

	public void Toast(Context context, String text) {
		BaseActivity.Toast(context, text);
	}

	/** Today as "yyyy-MM-dd". */
	public String getNowDatestr() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** An "HH:mm" time of day as milliseconds since midnight. */
	public long getTime(String time) {
		return DateUtils.getLongFromHour(time);
	}
}

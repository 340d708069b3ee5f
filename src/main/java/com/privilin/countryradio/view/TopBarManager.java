/*
 * Wraps the shared title bar in an activity's layout. The constructor finds the bar and sets its
 * title from a string resource, and the setters attach click handlers to its two buttons. The
 * activity must call setContentView first, or the lookups return null.
 */
package com.privilin.countryradio.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.privilin.countryradio.R;

/**
 * The common_title bar of a screen: its title and its two buttons.
 */
public class TopBarManager {
	private View topBar;
	private TextView titleText;

	public TopBarManager(Activity activity, int titleRes) {
		topBar = activity.findViewById(R.id.common_title);
		titleText = (TextView) topBar.findViewById(R.id.titleText);
		titleText.setText(titleRes);
	}

	public void setTitleContent(String title) {
		titleText.setText(title);
	}

	public void setGuangClickListener(View.OnClickListener listener) {
		topBar.findViewById(R.id.anniu_guangbo).setOnClickListener(listener);
	}

	public void setZhiBoClickListerer(View.OnClickListener listener) {
		topBar.findViewById(R.id.anniu_zhibo).setOnClickListener(listener);
	}
}

/*
 * Drives the real screens in order under Robolectric, each one built from the intent the previous
 * screen started. It prints what a user would see rather than asserting it. The splash is passed
 * by advancing the main looper's clock, and later steps poll until the stream plays or the list
 * fills.
 */
package com.privilin.countryradio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.countryradio.fragment.LiveFragment;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the app as a user would: splash, guide, a tap on its last page, the live screen, then the
 * recordings after the top bar's switch, printing what the screen shows.
 * mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Three seconds of main-looper time covers the splash's 2 s animation, so the guide's
		// intent has already been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.vPager_help);
		System.out.println("guide: " + pager.getAdapter().getCount() + " pages");
		lastPage(pager).performClick();
		Intent main = shadowOf(help).getNextStartedActivity();
		MainActivityNew screen = Robolectric.buildActivity(MainActivityNew.class, main).setup().get();
		TextView name = (TextView) screen.findViewById(R.id.tv_zhino_name);
		// The stream and the programme name arrive from background requests, so the test polls
		// instead of idling the looper once.
		waitFor(() -> playing() && name.getText().length() > 0);
		System.out.println("on air: " + name.getText());
		System.out.println("player: " + (playing() ? "playing " + LiveFragment.liveUrl : "stopped"));
		// This top-bar button switches the main screen to the recordings fragment, whose list
		// fills from a later request.
		screen.findViewById(R.id.anniu_zhibo).performClick();
		waitFor(() -> screen.findViewById(R.id.lt_pg_id) != null
				&& ((ListView) screen.findViewById(R.id.lt_pg_id)).getCount() > 0);
		ListView list = (ListView) screen.findViewById(R.id.lt_pg_id);
		System.out.println("recordings:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is a map from the parsed answer, so its fields are read by key.
			Map row = (Map) list.getAdapter().getItem(i);
			System.out.println("  " + row.get("start") + "-" + row.get("end") + " "
					+ row.get("programName") + " " + row.get("playUrl"));
		}
	}
}

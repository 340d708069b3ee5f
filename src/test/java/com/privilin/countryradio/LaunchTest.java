/*
 * Checks the launch path. afterSplash builds the splash, idles the main looper, and returns the
 * intent it started, after asserting the splash finished and took at least two seconds of the
 * phone's clock. The first test calls it twice because the stored version changes between the
 * calls. The second test checks that the guide's last page opens the main screen only when
 * INPUT_TAG was true.
 */
package com.privilin.countryradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.privilin.countryradio.utils.PlaySharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1 and J2: the splash, then the guide on the first run and the main screen after it. */
public class LaunchTest extends AppTestBase {

	private Intent afterSplash() {
		long start = SystemClock.uptimeMillis();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The splash ends with its 2 s animation, on the phone's clock.
		assertTrue(welcome.isFinishing());
		assertTrue(SystemClock.uptimeMillis() - start >= 2000);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideAndStoresTheVersionLaterRunsTheMainScreen() {
		Intent guide = afterSplash();
		assertEquals(HelpActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra(HelpActivity.INPUT_TAG, false));
		// Any activity serves as a Context for reading the preferences; the first splash stores
		// version 1.
		assertEquals(1, PlaySharedpreferences.get(Robolectric.setupActivity(CompereSina.class), "version", 0));
		// A second splash in the same test finds that version already stored and goes straight to
		// the main screen.
		assertEquals(MainActivityNew.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void lastGuidePageOpensTheMainScreenOnlyWhenTheGuideCameFromTheSplash() {
		Intent intent = new Intent().putExtra(HelpActivity.INPUT_TAG, true);
		HelpActivity fromSplash = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) fromSplash.findViewById(R.id.vPager_help);
		// The guide has four pages; lastPage picks the child that has a click listener.
		assertEquals(4, pager.getAdapter().getCount());
		lastPage(pager).performClick();
		assertTrue(fromSplash.isFinishing());
		assertEquals(MainActivityNew.class.getName(),
				shadowOf(fromSplash).getNextStartedActivity().getComponent().getClassName());

		// lanuch with false starts the guide without the splash flag, so the same last-page tap
		// must take the other branch.
		HelpActivity.lanuch(fromSplash, false);
		intent = shadowOf(fromSplash).getNextStartedActivity();
		HelpActivity again = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		lastPage((ViewPager) again.findViewById(R.id.vPager_help)).performClick();
		assertTrue(again.isFinishing());
		// Without the flag, the last page closes the guide and starts nothing.
		assertNull(shadowOf(again).getNextStartedActivity());
		// The screen that opened the guide stays alive.
		assertFalse(fromSplash.isDestroyed());
	}
}

/*
 * Drives the playbill screens under Robolectric. Each test opens a screen and waits for today's
 * six-row programme list. It then picks yesterday in the date dialog and checks which recording
 * address the player ends up on. The helpers run in order: the date dialog exists only after the
 * click that opens it, and a row view is rebuilt from the adapter on every read, so it reflects
 * the adapter's state at that moment.
 */
package com.privilin.countryradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.countryradio.adapter.DemandRadioAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J5 and J9: a day's programmes, another day from the date picker, and a recording played. */
public class PlaybillTest extends AppTestBase {

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lt_pg_id);
	}

	/**
	 * Passing null as the recycled view makes the adapter build a new row, so its state comes from
	 * the adapter now rather than from any view on screen.
	 */
	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	/**
	 * The position is passed as both the position and the id, so a listener reading either gets
	 * the same index.
	 */
	private static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
	}

	private static void todayIsShown(Activity screen) throws Exception {
		// The list can still be null before the screen loads, so the null check must come before
		// getCount.
		waitFor(() -> list(screen) != null && list(screen).getCount() == 6);
		TextView times = (TextView) row(list(screen), 5).findViewById(R.id.textView2);
		// The last programme starts at 21:00 and runs three hours, so its end wraps past midnight
		// to 00:00.
		assertEquals("21:00-00:00", times.getText().toString());
	}

	/** Picks yesterday, when every programme has ended, then plays, pauses and resumes its first. */
	private static String yesterdaysFirstRecordingPlays(Activity screen) throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		screen.findViewById(R.id.tv_group_id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(BaseActivity.getDate("2012-01-01"), dialog.getDatePicker().getMinDate());
		// Calendar months are zero-based, which is what updateDate takes, so the month goes in
		// unchanged.
		dialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
				yesterday.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = list(screen);
		// A programmeId of "0" marks a programme that has not ended. Once row 5 has a real id,
		// yesterday's list has replaced today's.
		waitFor(() -> !"0".equals(((Map) list.getAdapter().getItem(5)).get("programId")));
		tap(list, 0);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		DataSource recording = DataSource.toDataSource("http://aod.radio.example/record/" + day + "/0.m3u8");
		waitFor(() -> playing() && recording.equals(shadowOf(player).getDataSource()));
		// The tapped row becomes the adapter's selection, and that row's layout_line is shown.
		assertEquals(0, DemandRadioAdapter.select);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layout_line).getVisibility());
		// The first click pauses playback and the second resumes the same recording.
		screen.findViewById(R.id.iv_play_id).performClick();
		assertFalse(player.isPlaying());
		screen.findViewById(R.id.iv_play_id).performClick();
		waitFor(() -> playing() && recording.equals(shadowOf(player).getDataSource()));
		return day;
	}

	@Test
	public void recordingsShowTodayAndPlayAnotherDaysProgramme() throws Exception {
		MainActivityNew screen = Robolectric.setupActivity(MainActivityNew.class);
		// MainActivityNew shows the list only after this button is clicked and the main looper has
		// run.
		screen.findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		todayIsShown(screen);
		tap(list(screen), 5);
		// Today's last programme has not ended, so it has no play address and the no-source toast
		// appears instead.
		assertEquals("暂无播放数据源", ShadowToast.getTextOfLatestToast());
		yesterdaysFirstRecordingPlays(screen);
	}

	@Test
	public void playbillShowsTodayAndPlaysAnotherDaysProgramme() throws Exception {
		MainActivity screen = Robolectric.setupActivity(MainActivity.class);
		todayIsShown(screen);
		yesterdaysFirstRecordingPlays(screen);
	}

	/** A later load that fails or gets no answer says so and leaves the shown day playable. */
	@Test
	public void aFailedLoadKeepsTheShownDayPlayable() throws Exception {
		MainActivity screen = Robolectric.setupActivity(MainActivity.class);
		String day = yesterdaysFirstRecordingPlays(screen);
		// An error code comes first, then no answer at all; each must produce the no-data toast.
		for (String answer : new String[] { "{\"code\":\"500\"}", null }) {
			withStation(answer, () -> {
				// The toast record is cleared first so an older toast cannot satisfy the wait.
				ShadowToast.reset();
				screen.getData(System.currentTimeMillis());
				waitFor(() -> "暂无数据!".equals(ShadowToast.getTextOfLatestToast()));
			});
		}
		// Row 1 still plays yesterday's second recording, which shows the failed loads left the
		// list in place.
		tap(list(screen), 1);
		DataSource second = DataSource.toDataSource("http://aod.radio.example/record/" + day + "/1.m3u8");
		waitFor(() -> playing() && second.equals(shadowOf(player).getDataSource()));
	}

	@Test
	public void playbillHoldsOnePlayerListenerAndLetsItGoWhenDestroyed() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// This baseline already counts this screen's own listener.
		int held = playerListeners();
		// Pausing, resuming and reloading must not register a second listener.
		controller.pause().resume();
		controller.get().getData(System.currentTimeMillis());
		assertEquals(held, playerListeners());
		controller.pause().stop().destroy();
		assertEquals(held - 1, playerListeners());
	}
}

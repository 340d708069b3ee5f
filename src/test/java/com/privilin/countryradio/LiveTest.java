/*
 * Exercises the main screen and its live and recordings fragments against the station server that
 * AppTestBase starts. liveScreen waits until the player plays and the preferences hold a programme
 * name; the first three tests start from it. Other tests use withStation to swap in a bad answer,
 * or take the network away through the connectivity shadow. The rest check recreation, the Weibo
 * and back buttons on both screen classes, and pausing on phone broadcasts.
 */
package com.privilin.countryradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.privilin.countryradio.common.CNRPlayer;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.fragment.LiveFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J3, J4, J6, J7 and J8 on the main screen, and what it does without a network or a good answer. */
public class LiveTest extends AppTestBase {
	/**
	 * The live address the station is expected to give for channel 17.
	 */
	private static final String LIVE_17 = "http://live.radio.example/channel17/live.m3u8";

	private static String shownProgramme() {
		// Reads the "play" preferences directly, where LiveFragment keeps the programme name under
		// VIDEO_ID; an empty string means none has been stored yet.
		return RuntimeEnvironment.getApplication().getSharedPreferences("play", Context.MODE_PRIVATE)
				.getString(LiveFragment.VIDEO_ID, "");
	}

	private static MainActivityNew liveScreen() throws Exception {
		MainActivityNew screen = Robolectric.setupActivity(MainActivityNew.class);
		// Both conditions are needed because the stream and the programme name come from separate
		// requests.
		waitFor(() -> playing() && shownProgramme().length() > 0);
		return screen;
	}

	@Test
	public void liveStreamOfChannel17StartsWithTheProgrammeOnAirAndThePlayButtonToggles() throws Exception {
		MainActivityNew screen = liveScreen();
		// toDataSource wraps the string the same way the shadow records setDataSource, so the two
		// compare equal.
		assertEquals(DataSource.toDataSource(LIVE_17), shadowOf(player).getDataSource());
		TextView name = (TextView) screen.findViewById(R.id.tv_zhino_name);
		assertEquals(shownProgramme(), name.getText().toString());
		// The first click pauses. The second plays again, which prepares a new player, hence the
		// wait.
		screen.findViewById(R.id.iv_zhibo_play).performClick();
		assertFalse(player.isPlaying());
		screen.findViewById(R.id.iv_zhibo_play).performClick();
		waitFor(() -> playing());
	}

	@Test
	public void theProgrammeOnAirIsTheFirstWhoseStartToEndHoldsTheCurrentMinute() throws Exception {
		MainActivityNew screen = liveScreen();
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		ResultEntity<Map> day = new ResultEntity<Map>();
		List<Map> rows = new ArrayList<Map>();
		// Say now is 14:05. The first row ends at 14:05 and must not count. The second runs from
		// 14:05 to 24:00 and is chosen. The third could match only at 23:59, and even then the
		// second row comes first.
		for (String[] row : new String[][] { { "00:00", now, "ended" }, { now, "24:00", "on air" },
				{ "23:59", "23:59", "last" } }) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("start", row[0]);
			map.put("end", row[1]);
			map.put("programName", row[2]);
			rows.add(map);
		}
		day.setList(rows);
		// getPosition is called directly with this list, so the choice does not depend on the
		// station's answer.
		screen.livFragment.getPosition(day);
		assertEquals("on air", shownProgramme());
	}

	@Test
	public void topBarSwitchFlipsBetweenTheTwoFragmentsCreatedOnce() throws Exception {
		MainActivityNew screen = liveScreen();
		LiveFragment live = screen.livFragment;
		screen.findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching hides one fragment and shows the other instead of replacing it, so the same
		// LiveFragment instance comes back.
		assertTrue(live.isHidden());
		assertFalse(screen.recordingFragment.isHidden());
		screen.findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(live.isHidden());
		assertTrue(screen.recordingFragment.isHidden());
		assertEquals(live, screen.livFragment);
	}

	@Test
	public void withoutANetworkTheScreenSaysSoAndTheSwitchDoesNothing() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isNetworkConnected returns false on every screen.
		shadowOf(manager).setActiveNetworkInfo(null);
		MainActivityNew screen = Robolectric.setupActivity(MainActivityNew.class);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The recordings fragment is never created, and isLive keeps the screen on the live
		// fragment.
		assertNull(screen.recordingFragment);
		assertTrue(screen.isLive);
	}

	@Test
	public void aFailedOrMissingAnswerSaysTheServiceIsBusyAndTheRecordingsHaveNoData() throws Exception {
		// A JSON answer with code 500, and no answer at all (the proxy port has nothing
		// listening), must produce the same two toasts.
		for (String answer : new String[] { "{\"code\":\"500\"}", null }) {
			withStation(answer, () -> {
				ShadowToast.reset();
				MainActivityNew screen = Robolectric.setupActivity(MainActivityNew.class);
				// The live screen's busy toast comes first. The recordings fragment then shows its
				// no-data toast through XMLGET_FAIL: from a list-less result in the first case and
				// from a ServiceException in the second.
				waitFor(() -> "服务繁忙，请稍后!".equals(ShadowToast.getTextOfLatestToast()));
				screen.findViewById(R.id.anniu_zhibo).performClick();
				waitFor(() -> "暂无数据!".equals(ShadowToast.getTextOfLatestToast()));
			});
		}
	}

	/**
	 * Counts visible children of the fragment container; the view of a hidden fragment is GONE.
	 */
	private static int fragmentsShown(ViewGroup frame) {
		int shown = 0;
		for (int child = 0; child < frame.getChildCount(); child++) {
			shown += frame.getChildAt(child).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void aRecreatedScreenShowsOneFragmentAtATimeAndLetsTheOldOnesGo() throws Exception {
		ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
		controller.get().findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation must neither leak nor double the player listeners, so the count must be the
		// same before and after.
		int held = playerListeners();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(held, playerListeners());
		ViewGroup frame = (ViewGroup) controller.get().findViewById(R.id.frame_content);
		// The restored fragments must not both show after recreation.
		assertEquals(1, fragmentsShown(frame));
		controller.get().findViewById(R.id.anniu_zhibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fragmentsShown(frame));
		// The container still holds exactly two fragment views, so recreation and switching added
		// no copies.
		assertEquals(2, frame.getChildCount());
	}

	@Test
	public void weiboButtonOpensThePageOnBothScreens() {
		// The same checks run on both main screen classes.
		for (Class<? extends BaseActivity> type : new Class[] { MainActivityNew.class, MainActivity.class }) {
			BaseActivity screen = Robolectric.setupActivity(type);
			screen.findViewById(R.id.anniu_guangbo).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(CompereSina.class.getName(), intent.getComponent().getClassName());
			CompereSina page = Robolectric.buildActivity(CompereSina.class, intent).setup().get();
			WebView web = (WebView) page.findViewById(R.id.wb);
			assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
			// The extra names a Weibo mobile page, and the web view loads exactly that address.
			assertTrue(intent.getStringExtra("url").startsWith("http://m.weibo.cn/"));
		}
	}

	@Test
	public void backKeyAsksAndBackMovesTheTaskToTheBackgroundOnBothScreens() {
		for (Class<? extends BaseActivity> type : new Class[] { MainActivityNew.class, MainActivity.class }) {
			BaseActivity screen = Robolectric.setupActivity(type);
			// The back key opens a confirm dialog. Its negative button carries the exit label, and
			// its positive button moves the task to the background without finishing the screen.
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.backtitle), shadowOf(dialog).getMessage());
			assertEquals(screen.getString(R.string.exit),
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shadowOf(screen).isTaskMovedToBack());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void anOutgoingCallOrAPhoneStateChangePausesTheSharedPlayer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each action must pause the shared player, so each pass restarts the stream first to make
		// the pause observable.
		for (String action : new String[] { Intent.ACTION_NEW_OUTGOING_CALL, "android.intent.action.PHONE_STATE" }) {
			CNRPlayer.getInstance().playUrl(LIVE_17);
			waitFor(() -> playing());
			// The app must pause CNRPlayer when it receives this broadcast.
			context.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(action, player.isPlaying());
		}
	}
}

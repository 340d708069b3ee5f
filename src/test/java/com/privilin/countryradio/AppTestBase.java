package com.privilin.countryradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privilin.countryradio.adapter.DemandRadioAdapter;
import com.privilin.countryradio.common.CNRPlayer;
import com.privilin.countryradio.fragment.LiveFragment;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import station.StationServer;

/**
 * The phone's part: the station stand-in behind the proxy setting, a MediaPlayer that can play
 * any stream, and the app's shared statics as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StationServer station;
	/** The player that CNRPlayer made last. */
	protected static MediaPlayer player;

	@BeforeClass
	public static void startStation() throws Exception {
		station = StationServer.start();
	}

	@AfterClass
	public static void stopStation() {
		station.stop();
	}

	@Before
	public void freshPhone() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		player = null;
		LiveFragment.isDemanPlay = false;
		DemandRadioAdapter.select = -1;
	}

	/** Lets the main looper run until done holds, for 10 s at most. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/**
	 * Runs steps with the proxy pointed away from the station: at a server that gives answer to
	 * every request, or, when answer is null, at a port where nothing listens.
	 */
	protected static void withStation(String answer, Steps steps) throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		String station = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "" + other.getAddress().getPort());
		if (answer == null) {
			other.stop(0);
		}
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", station);
			other.stop(0);
		}
	}

	/** How many listeners the shared player holds. */
	protected static int playerListeners() throws Exception {
		Field listeners = CNRPlayer.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		return ((List) listeners.get(CNRPlayer.getInstance())).size();
	}

	protected static boolean playing() {
		return player != null && player.isPlaying();
	}

	/** The guide's last page, the one that listens for taps. */
	protected static View lastPage(ViewPager pager) {
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}

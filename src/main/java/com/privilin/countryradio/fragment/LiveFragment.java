/*
 * Live radio screen. On view creation it requests the channel's live stream URL and today's
 * schedule on runnables, which post message codes through mHandler that processData's switch
 * handles. A live-URL reply starts the shared CNRPlayer unless playback is already flagged. A
 * schedule reply, stored in MainActivityNew.readio, lets getPosition find the current program,
 * save and show its name, and schedule a TimerTask from that program's end time so the lookup
 * repeats. The play button toggles playback with the static isDemanPlay flag, which
 * onHiddenChanged reads to restore the icon.
 */
package com.privilin.countryradio.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.countryradio.MainActivityNew;
import com.privilin.countryradio.R;
import com.privilin.countryradio.common.CNRPlayer;
import com.privilin.countryradio.common.SafeRunnable;
import com.privilin.countryradio.entity.ReadioEntity;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.ApiConstant;
import com.privilin.countryradio.service.CountryRadioService;
import com.privilin.countryradio.utils.PlaySharedpreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveFragment extends BaseFragment {

	private ImageView ivPlay;
	private TextView tvName;
	private SharedPreferences sharedPreferences;
	public static String VIDEO_ID = "video_id";
	public static String VIDEO_TIME = "video_time";
	/**
	 * Static, so it outlives this fragment instance, and the icon choice in onHiddenChanged and
	 * processData follows whatever playback this screen last started or paused.
	 */
	public static boolean isDemanPlay = false;
	private CNRPlayer cnrDemandplay;
	/**
	 * Written by GetAllLiveUrlRunnable from the first entry of the reply's streams list, and read
	 * whenever playback starts.
	 */
	public static String liveUrl = "";
	/**
	 * Message codes shared by the runnables, the timer task and processData's switch; each must
	 * stay distinct.
	 */
	private final int TIMEER_SUCCES = 1;
	private final int XMLGET_SUCCES = 100;
	private final int XMLGET_FAIL = -100;
	private final int GETLIVIINGURL = 10;

	private Timer timer;
	private TimerTask timerTask;
	private long d1Number;
	private boolean ifHaveCurrentProgram = false;
	private ResultEntity<ReadioEntity> readio;
	private String liveName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.initActivity(view);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isDemanPlay) {
				ivPlay.setImageResource(R.drawable.zhibostop);
			} else {
				ivPlay.setImageResource(R.drawable.zhibobegin);
			}

		}
	}

	/**
	 * time goes into the schedule query's time parameter; without a connection only a toast is
	 * shown and no request is made.
	 */
	public void getData(String time) {
		if (isNetworkConnected(this.mActivity)) {
			submitRequest(new GetXmlRunnable(
					"http://api.radio.example/mms4/videoPlayInterface/"
							+ "mobileGetSchedules.jspa?", time, "iphone", ApiConstant.API_ID,
					"YOUR_TOKEN"));

		} else {
			Toast(mActivity, "网络异常");
		}
	}

	public void getLivingUrl() {
		if (isNetworkConnected(this.mActivity)) {
			submitRequest(new GetAllLiveUrlRunnable(
					"http://api.radio.example/mms4/videoPlayInterface/mobileGetChannels.jspa?",
					"AndroidPhoneClient", "YOUR_TOKEN", ApiConstant.API_ID));
		} else {
			Toast(mActivity, "网络异常");
		}
	}

	/** Each view has its own timer, so the old one stops with its view. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	private void initActivity(View v) {

		// Created before the requests below so getPosition finds a timer to schedule the next
		// refresh on. It runs as a daemon so it does not keep the JVM alive.
		timer = new Timer(true);
		sharedPreferences = mActivity.getSharedPreferences("play",
				mActivity.MODE_PRIVATE);
		tvName = (TextView) v.findViewById(R.id.tv_zhino_name);
		ivPlay = (ImageView) v.findViewById(R.id.iv_zhibo_play);
		cnrDemandplay = CNRPlayer.getInstance();

		getLivingUrl();
		getData(getNowDatestr());

		ivPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag, not the player's own state, decides whether a tap pauses or starts the
				// live URL.
				if (isDemanPlay) {
					cnrDemandplay.pause();
					ivPlay.setImageResource(R.drawable.zhibobegin);
					isDemanPlay = false;
				} else {
					ivPlay.setImageResource(R.drawable.zhibostop);
					cnrDemandplay.playUrl(liveUrl);
					isDemanPlay = true;
				}
			}
		});

	}

	private void intShowName() {
		// Reads the program name from the "play" preferences under VIDEO_ID, with an empty
		// default.
		if (sharedPreferences.getString(VIDEO_ID, "") != null) {
			tvName.setText(sharedPreferences.getString(VIDEO_ID, ""));
			
		} else {

			tvName.setText("");
		}
	}

	@Override
	protected void processData(int msgWhat) {
		super.processData(msgWhat);

		switch (msgWhat) {
		case XMLGET_SUCCES:
			Log.i("readio", "--"+MainActivityNew.readio);
			 getPosition(MainActivityNew.readio);
			break;
		case XMLGET_FAIL:
			Toast(mActivity, "服务繁忙，请稍后!");
			break;
		case TIMEER_SUCCES:
			getPosition(MainActivityNew.readio);
			break;
		case GETLIVIINGURL:
			// Auto-starts the live stream only when nothing is flagged as playing; otherwise the
			// stop icon just reflects the ongoing playback.
			if (!isDemanPlay) {
				cnrDemandplay.playUrl(liveUrl);
				tvName.setText(liveName);
				
				ivPlay.setImageResource(R.drawable.zhibostop);
				isDemanPlay = true;
			} else {
				ivPlay.setImageResource(R.drawable.zhibostop);
			}

			break;

		}

	}

	public void getPosition(ResultEntity readio) {

		if (readio != null) {

			List<Map> dataMap = readio.getList();

			if (dataMap == null) {
				return;
			}

			// Finds the first entry where start <= now < end, compared through getTime on the
			// HH:mm clock; with 08:00-09:00 and now at 08:30 it matches. The last entry's end is
			// forced to 23:59 so the final program covers the rest of the day. At 23:59 itself it
			// does not match, because the upper bound is exclusive.
			for (int i = 0; i < dataMap.size(); i++) {
				Map tempData = dataMap.get(i);

				String startTime = (String) tempData.get("start");
				String endTime = (String) tempData.get("end");
				if (i == dataMap.size() - 1) {
					endTime = "23:59";
				}

				long time1 = getTime(startTime);
				long time2 = getTime(endTime);
				Date d1 = new Date();

				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				String now = f.format(d1);
				d1Number = getTime(now);

				if (time1 <= d1Number && d1Number < time2) {

					try {
						ifHaveCurrentProgram = true;
						PlaySharedpreferences.setPlayTitle(mActivity,
								VIDEO_ID, (String) tempData.get("programName"));
						try {
							PlaySharedpreferences.setPlayTime(mActivity,
									VIDEO_TIME, (String) tempData.get("start"));
							
						} catch (Exception e) {

							e.printStackTrace();
						}
						intShowName();

						if (timer != null) {
							// Cancelling the previous task keeps at most one pending refresh, so
							// repeated lookups do not stack timers.
							if (timerTask != null) {
								timerTask.cancel(); // 将原任务从队列中移除
							}
							timerTask = new MyTimerTask(); // 新建一个任务
							// The delay is the getTime difference between this program's end and
							// the current minute, plus 3000, and Timer.schedule reads it as
							// milliseconds.
							timer.schedule(timerTask,
									(time2
											- getTime(f.format(new Date())) + 3000));

						}
						// Stops at the first matching program; an exception in this block also
						// ends the scan.
						break;

					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
	}

	class MyTimerTask extends TimerTask {
		public void run() {
			try {

				mHandler.sendEmptyMessage(TIMEER_SUCCES);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class GetAllLiveUrlRunnable extends SafeRunnable {
		public String url;

		public GetAllLiveUrlRunnable(String url, String terminalType,
				String token, String channelId) {
			// Query order is token, terminalType, the fixed area=100, type=0, start=0 and
			// limit=24, then channelId. The base url must already end with "?", as getLivingUrl's
			// does.
			StringBuilder builder = new StringBuilder();
			builder.append(url).append("token=").append(token)
					.append("&terminalType=").append(terminalType)
					.append("&area=100&type=0&start=0&limit=24");

			builder.append("&channelId=").append(channelId);

			this.url = builder.toString();

		}

		@Override
		public void requestData() throws ServiceException {

			CountryRadioService service = new CountryRadioService();

			// liveName and liveUrl are written before the message is sent, so processData sees the
			// new values when it handles GETLIVIINGURL.
			Map map = service.getJsonMap(url);
			if (map != null) {
				liveName = map.get("programName").toString();
				liveUrl = ((List<Map>) map.get("streams")).get(0).get(
						"videoURL").toString();
				mHandler.sendEmptyMessage(GETLIVIINGURL);
			} else {
				mHandler.sendEmptyMessage(XMLGET_FAIL);
			}
		}

		/**
		 * A service failure shows the same toast as a failed answer.
		 */
		@Override
		public void processServiceException(ServiceException e) {
			mHandler.sendEmptyMessage(XMLGET_FAIL);
		}

	}

	class GetXmlRunnable extends SafeRunnable {
		public String url;

		public GetXmlRunnable(String url, String time, String mobileType,
				String id, String token) {

			// Query order is time, mobileType, id, token, appended to a base url ending in "?".
			StringBuilder builder = new StringBuilder();
			builder.append(url).append("time=").append(time)
					.append("&mobileType=").append(mobileType).append("&id=")
					.append(id).append("&token=").append(token);

			this.url = builder.toString();

		};

		@Override
		public void requestData() throws ServiceException {
			CountryRadioService service = new CountryRadioService();

			// The schedule lives in the static MainActivityNew.readio, which processData passes to
			// getPosition for both the first lookup and every timer refresh.
			MainActivityNew.readio =service.getJsonConnector(url);
			if (MainActivityNew.readio != null) {
				mHandler.sendEmptyMessage(XMLGET_SUCCES);
			} else {
				mHandler.sendEmptyMessage(XMLGET_FAIL);
			}

		}

		/**
		 * A service failure leaves the schedule unchanged and shows the failure toast.
		 */
		@Override
		public void processServiceException(ServiceException e) {
			mHandler.sendEmptyMessage(XMLGET_FAIL);
		}

	}

}

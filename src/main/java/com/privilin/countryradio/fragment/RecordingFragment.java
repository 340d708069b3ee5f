/*
 * Lists one day's recorded programmes and plays the one the user taps. getData builds that day's
 * list address, and GetXmlRunnable fetches it off the main thread. On success it stores the result
 * in readio and posts XMLGET_SUCCES, and processData fills the adapter on the main thread. A tap
 * submits GetPlayUrlRunnable, which resolves the programme into a stream address in playUrl and
 * posts PLAY_URL_SUCCESS; processData then hands that address to the shared CNRPlayer. The play
 * icon and isDemanPlay follow the player's callbacks.
 */
package com.privilin.countryradio.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.privilin.countryradio.BaseActivity;
import com.privilin.countryradio.R;
import com.privilin.countryradio.adapter.DemandRadioAdapter;
import com.privilin.countryradio.common.CNRPlayer;
import com.privilin.countryradio.common.SafeRunnable;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.request.ApiConstant;
import com.privilin.countryradio.service.CountryRadioService;

import java.util.Calendar;
import java.util.Map;

/**
 * Recordings of one day, today first. Tapping a programme resolves its play address in the
 * background, then plays the result on the shared player.
 */
public class RecordingFragment extends BaseFragment {
	/**
	 * Message codes sent by the background requests and matched in processData; the three must
	 * stay distinct.
	 */
	private final int XMLGET_SUCCES = 100;
	private final int XMLGET_FAIL = -100;
	private final int PLAY_URL_SUCCESS = 200;
	private DemandRadioAdapter adapter;
	/**
	 * Written on the request thread before XMLGET_SUCCES is sent, and read by processData once
	 * that message arrives.
	 */
	private ResultEntity<Map> readio;
	/**
	 * Holds the latest resolved stream address, so the play button can start it again after a
	 * pause.
	 */
	private String playUrl;
	private CNRPlayer cnrDemandplay;
	/**
	 * Whether this screen shows the stream as playing; the play button and the player callbacks
	 * both flip it.
	 */
	private boolean isDemanPlay = false;
	private ImageView ivPlay;
	/**
	 * Kept in a field so onDestroyView removes the same object that was added.
	 */
	private CNRPlayer.OnPlayerCallBackListener playerListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recording, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cnrDemandplay = CNRPlayer.getInstance();
		ivPlay = (ImageView) view.findViewById(R.id.iv_play_id);
		// The view starts on the play icon because nothing plays until a programme is tapped.
		ivPlay.setBackgroundResource(R.drawable.play2x);
		adapter = new DemandRadioAdapter(mActivity);
		ListView listview = (ListView) view.findViewById(R.id.lt_pg_id);
		listview.setAdapter(adapter);
		view.findViewById(R.id.tv_group_id).setOnClickListener(tvGroupListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (isNetworkConnected(mActivity)) {
					// Only a programme with a play address is resolved, with the fixed query
					// parameters appended.
					Object url = ((Map) adapter.getItem(pos)).get("playUrl");
					if (url != null && !url.equals("")) {
						submitRequest(new GetPlayUrlRunnable(url
								+ "&statistics=0&videoType=PC&terminalType=515104503"));
						// The adapter gets the tapped position and is redrawn at once, before the
						// stream address comes back.
						DemandRadioAdapter.SelectList(pos);
						adapter.notifyDataSetChanged();
					} else {
						Toast(mActivity, "暂无播放数据源");
					}
				} else {
					Toast(mActivity, "网络异常");
				}
			}
		});
		// Resuming replays the last resolved playUrl; if none has been resolved, only the icon
		// changes.
		ivPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDemanPlay) {
					cnrDemandplay.pause();
					ivPlay.setBackgroundResource(R.drawable.play2x);
					isDemanPlay = false;
				} else {
					ivPlay.setBackgroundResource(R.drawable.pause2x);
					if (playUrl != null) {
						cnrDemandplay.playUrl(playUrl);
					}
					isDemanPlay = true;
				}
			}
		});
		// Added each time the view is created and removed in onDestroyView, so a recreated view
		// leaves one listener rather than two.
		cnrDemandplay
				.addPlayerCallBackListener(playerListener = new CNRPlayer.OnPlayerCallBackListener() {

					@Override
					public void onPlayerStop() {
					}

					@Override
					public void onPlayerStart() {
						adapter.notifyDataSetChanged();
						ivPlay.setBackgroundResource(R.drawable.pause2x);
						isDemanPlay = true;
					}

					@Override
					public void onPlayerPause() {
						adapter.notifyDataSetChanged();
						ivPlay.setBackgroundResource(R.drawable.play2x);
						isDemanPlay = false;
					}

					@Override
					public void onPlayerError() {
						// An error resets the icon and flag exactly as a pause does.
						onPlayerPause();
					}

					@Override
					public void onPlayerCompletion() {
					}
				});
		// Today's list is requested as soon as the view exists.
		getData(getNowDatestr());
	}

	/** The player's listener lives as long as the view it updates. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cnrDemandplay.removePlayerCallBackListener(playerListener);
	}

	/**
	 * Loads the programmes of a "yyyy-MM-dd" day.
	 */
	public void getData(String time) {
		if (isNetworkConnected(mActivity)) {
			// The query carries the day, for example "2015-03-07", together with the fixed phone
			// type, id and token from ApiConstant.
			submitRequest(new GetXmlRunnable(ApiConstant.API_XML_URL_RECORDING
					+ "time=" + time + "&mobileType=" + ApiConstant.API_PHONE
					+ "&id=" + ApiConstant.API_ID + "&token="
					+ ApiConstant.API_TOKEN));
		} else {
			Toast(mActivity, "网络异常");
		}
	}

	/** Nothing before 2012-01-01 can be picked. */
	View.OnClickListener tvGroupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker counts months from 0, so March arrives as 2. For example,
							// year 2015, month 2, day 7 becomes "2015-03-07".
							getData(String.format("%d-%02d-%02d", year,
									monthOfYear + 1, dayOfMonth));
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setTitle("请选择日期");
			// getDate gives midnight of 2012-01-01 in the device's time zone, in epoch
			// milliseconds, which is the form setMinDate takes.
			datePickerDialog.getDatePicker().setMinDate(
					BaseActivity.getDate("2012-01-01"));
			datePickerDialog.show();
		}
	};

	@Override
	protected void processData(int msgWhat) {
		super.processData(msgWhat);
		switch (msgWhat) {
		case XMLGET_SUCCES:
			// This runs on the main thread, so the adapter changes here and not on the request
			// thread.
			adapter.initData(readio);
			break;
		case XMLGET_FAIL:
			Toast(mActivity, "暂无数据!");
			break;
		case PLAY_URL_SUCCESS:
			// The icon switches to pause at once; onPlayerStart sets it again once the stream is
			// prepared.
			cnrDemandplay.playUrl(playUrl);
			ivPlay.setBackgroundResource(R.drawable.pause2x);
			isDemanPlay = true;
			break;
		}
	}

	class GetXmlRunnable extends SafeRunnable {
		public String url;

		public GetXmlRunnable(String url) {
			this.url = url;
		}

		/**
		 * An answer without a success code has no list and counts as a failure; readio only ever
		 * takes a result with a list.
		 */
		@Override
		public void requestData() throws ServiceException {
			ResultEntity<Map> result = new CountryRadioService().getJsonConnector(url);
			if (result.getList() != null) {
				readio = result;
				mHandler.sendEmptyMessage(XMLGET_SUCCES);
			} else {
				mHandler.sendEmptyMessage(XMLGET_FAIL);
			}
		}

		@Override
		public void processServiceException(ServiceException e) {
			// A network or parse failure shows the same toast as an answer without a list.
			mHandler.sendEmptyMessage(XMLGET_FAIL);
		}
	}

	/** Only a resolved address ending in ".m3u8" is played. */
	class GetPlayUrlRunnable extends SafeRunnable {
		public String urlString;

		public GetPlayUrlRunnable(String urlString) {
			this.urlString = urlString;
		}

		@Override
		public void requestData() throws ServiceException {
			playUrl = new CountryRadioService().getPlayUrl(urlString);
			// Any other address is dropped: no message is sent and nothing plays.
			if (playUrl.endsWith(".m3u8")) {
				mHandler.sendEmptyMessage(PLAY_URL_SUCCESS);
			}
		}

		@Override
		public void processServiceException(ServiceException e) {
		}
	}
}

/*
 * Loads a day's playbill for one channel into a list, resolves the play address of a tapped entry
 * and plays it through the shared CNRPlayer. A button toggles pause and resume. Network work runs
 * in SafeRunnable subclasses passed to submitRequest; they store their results in the fields
 * readio and playUrl, then post a message code to mHandler, and processData acts on that code.
 * Player state comes back through the single listener held in playerListener. A date picker
 * reloads the playbill for the chosen day.
 */
package com.privilin.countryradio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.countryradio.adapter.DemandRadioAdapter;
import com.privilin.countryradio.common.CNRPlayer;
import com.privilin.countryradio.common.SafeRunnable;
import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.exception.ServiceException;
import com.privilin.countryradio.service.CountryRadioService;
import com.privilin.countryradio.view.TopBarManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Map;

public class MainActivity extends BaseActivity {
	private String TAG = "MainActivity";
	/**
	 * Message codes that the runnables post to mHandler and processData switches on; each success
	 * code has a negative failure twin.
	 */
	private final int XMLGET_SUCCES = 100;
	private final int XMLGET_FAIL = -100;
	private final int PLAY_URL_SUCCESS = 200;
	private final int PLAY_URL_FAIL = -200;
	private DatePickerDialog datePickerDialog = null;
	private DemandRadioAdapter adapter;
	/**
	 * Latest playbill result, set by GetXmlRunnable just before XMLGET_SUCCES is posted.
	 */
	private ResultEntity<Map> readio;
	private TextView tvGroup;
	private Calendar calendar;
	/**
	 * Stream address from getPlayUrlRunnable; the play button also uses it again when resuming.
	 */
	private String playUrl;
	private CNRPlayer cnrDemandplay;
	public boolean isDatePicker = false;
	private ListView listview;
	/**
	 * Mirrors the button image: true means the pause image is shown and a tap pauses. Player
	 * callbacks keep it in step.
	 */
	private boolean isDemanPlay = false;
	private ImageView ivPlay;
	public String datepickerString;
	private TopBarManager manager;
	/** The one listener this screen keeps on the shared player; each new one replaces it. */
	private CNRPlayer.OnPlayerCallBackListener playerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment3);
		init();
	}

	/**
	 * Runs from onCreate and loads the playbill for getNowDate() at once, so the list fills
	 * without any user action.
	 */
	private void init() {
		calendar = Calendar.getInstance();
		listview = (ListView) findViewById(R.id.lt_pg_id);
		tvGroup = (TextView) findViewById(R.id.tv_group_id);
		tvGroup.setOnClickListener(tvGroupListener);
		ivPlay = (ImageView) findViewById(R.id.iv_play_id);
		cnrDemandplay = CNRPlayer.getInstance();
		manager = new TopBarManager(MainActivity.this, R.string.app_name);
		manager.setTitleContent("");
		manager.setGuangClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CompereSina.class);
				intent.putExtra("url",
						"http://m.weibo.cn/n/sample_station");
				startActivity(intent);
			}
		});
		// The adapter must exist before getData runs, because getData hands it to listview.
		adapter = new DemandRadioAdapter(this);
		getData(getNowDate());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (isNetworkConnected(MainActivity.this)) {
					// The tapped row is read from the adapter, which holds the rows shown. An
					// entry is only requested when its play address is non-empty. The fixed
					// query parameters are appended before the address is resolved.
					Map row = (Map) adapter.getItem(pos);
					if (!row.get("playUrl").equals("")) {
						submitRequest(new getPlayUrlRunnable(row.get("playUrl")
								+ "&statistics=0&videoType=PC&terminalType=515104503"));
						adapter.notifyDataSetChanged();
						DemandRadioAdapter.SelectList(pos);
					} else {
						Toast(MainActivity.this, "暂无播放数据源");
					}
				} else {
					Toast(MainActivity.this, "网络异常");
				}
			}
		});
	}

	/**
	 * The date is appended as a number to the playbill request. Each call sets the adapter and the
	 * play button listener again and replaces the screen's callback listener on the shared player.
	 */
	public void getData(long date) {
		if (isNetworkConnected(MainActivity.this)) {
			submitRequest(new GetXmlRunnable(
					"http://aod.radio.example/index.php?post=playbill&channelID=18&date="
							+ date));
			// The button shows pause and isDemanPlay turns true before any stream starts, so the
			// first tap after a load pauses.
			ivPlay.setBackgroundResource(R.drawable.pause2x);
			isDemanPlay = true;
			listview.setAdapter(adapter);
			// When resuming, playUrl stays null until a tapped entry has been resolved, so until
			// then a tap only flips the image.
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
		} else {
			Toast(MainActivity.this, "网络异常");
		}
		// The swap runs whether or not the network is up, so the listener is renewed even when no
		// request is sent.
		cnrDemandplay.removePlayerCallBackListener(playerListener);
		cnrDemandplay
				.addPlayerCallBackListener(playerListener = new CNRPlayer.OnPlayerCallBackListener() {

					// Stop and completion leave the button alone. Start shows the pause image,
					// while pause and error show the play image, each with a list refresh.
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
						adapter.notifyDataSetChanged();
						ivPlay.setBackgroundResource(R.drawable.play2x);
						isDemanPlay = false;
					}

					@Override
					public void onPlayerCompletion() {
					}
				});
	}

	/** 日期控件的事件 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added: picking 16 December 2014 gives
			// "2014-12-16", which getDate turns into the number sent.
			datepickerString = new StringBuilder().append(year).append("-")
					.append(monthOfYear + 1).append("-").append(dayOfMonth)
					.toString();
			Log.i(TAG, "time:" + datepickerString);
			if (datepickerString != null) {
				long date = getDate(datepickerString);
				getData(date);
			} else {
				Log.d(TAG, "error!!");
				long date = getDate("2014-12-16");
				getData(date);
			}
		}
	};

	@Override
	protected void processData(int msgWhat) {
		super.processData(msgWhat);
		switch (msgWhat) {
		case XMLGET_SUCCES:
			// The adapter takes the whole result stored by GetXmlRunnable, then redraws the list.
			Log.i("readio", "--" + readio);
			adapter.initData(readio);
			adapter.notifyDataSetChanged();
			break;
		case XMLGET_FAIL:
			Toast(this, "暂无数据!");
			break;
		case PLAY_URL_SUCCESS:
			Log.i(TAG, "请求地址成功");
			Log.i(TAG, "----::::::" + playUrl);
			// Only an address ending in .m3u8 starts playing here. Any other non-empty address
			// stays in playUrl and is played only when the button resumes.
			if (!playUrl.equals("")) {
				if (playUrl.endsWith(".m3u8")) {
					cnrDemandplay.playUrl(playUrl);
					ivPlay.setBackgroundResource(R.drawable.pause2x);
					isDemanPlay = true;
				}
			}
			break;
		case PLAY_URL_FAIL:
			Log.i(TAG, "请求地址失败");
			break;

		default:
			break;
		}
	}

	View.OnClickListener tvGroupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog opens on the date held in calendar. That date is set once in init and
			// never changed by a selection, so the dialog reopens on that day rather than on the
			// last one picked.
			datePickerDialog = new DatePickerDialog(MainActivity.this,
					dateListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setTitle("请选择日期");
			DatePicker datePicker = datePickerDialog.getDatePicker();
			// Dates before 2012-01-01 cannot be chosen.
			datePicker.setMinDate(getDate("2012-01-01"));
			datePickerDialog.show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume also runs right after onCreate, so the listener that getData added during init
		// is replaced here straight away.
		cnrDemandplay.removePlayerCallBackListener(playerListener);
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
						adapter.notifyDataSetChanged();
						ivPlay.setBackgroundResource(R.drawable.play2x);
						isDemanPlay = false;
					}

					@Override
					public void onPlayerCompletion() {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this screen's listener so the shared player stops calling into a destroyed
		// activity.
		cnrDemandplay.removePlayerCallBackListener(playerListener);
	}

	/**
	 * Fetches the playbill from the given address; processServiceException posts XMLGET_FAIL, the
	 * same code as a result without a list.
	 */
	class GetXmlRunnable extends SafeRunnable {
		public String url;

		public GetXmlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void requestData() throws ServiceException {
			CountryRadioService service = new CountryRadioService();
			// readio is written on the worker thread, only with a list, and read in processData
			// after this message arrives. A result without a list, or no answer, is a failure.
			ResultEntity<Map> result = service.getJsonConnector(url);
			if (result.getList() != null) {
				readio = result;
				mHandler.sendEmptyMessage(XMLGET_SUCCES);
			} else {
				mHandler.sendEmptyMessage(XMLGET_FAIL);
			}
		}

		@Override
		public void processServiceException(ServiceException e) {
			mHandler.sendEmptyMessage(XMLGET_FAIL);
		}

	}

	/**
	 * Resolves a playbill entry into a stream address.
	 */
	class getPlayUrlRunnable extends SafeRunnable {
		public String urlString;

		public getPlayUrlRunnable(String urlString) {
			this.urlString = urlString;
		}

		@Override
		public void requestData() throws ServiceException {
			CountryRadioService service = new CountryRadioService();
			// playUrl is written before the message is posted, so processData reads the address
			// just resolved. An empty string counts as failure but is still stored.
			playUrl = service.getPlayUrl(urlString);
			if (!playUrl.equals("")) {
				mHandler.sendEmptyMessage(PLAY_URL_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(PLAY_URL_FAIL);
			}
		}

		@Override
		public void processServiceException(ServiceException e) {
			mHandler.sendEmptyMessage(PLAY_URL_FAIL);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows a dialog instead: the positive button moves the task to the background
			// and keeps the activity, the negative one finishes it and ends the process.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.backtitle));
			builder.setTitle(getResources().getString(R.string.hint));
			builder.setPositiveButton(
					getResources().getString(R.string.back),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.moveTaskToBack(false);
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.exit),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			builder.create().show();
		}
		return false;
	};
}

/*
 * Hosts two fragments in frame_content, a live one and a recording one, and switches between them
 * from a top-bar button. Each switch hides both fragments. The target is then added under its tag
 * on first use, or shown again after that, so each fragment is created once and kept while hidden.
 * isLive records which fragment is visible. The back key asks whether to move to the background or
 * to exit.
 */
package com.privilin.countryradio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.privilin.countryradio.entity.ResultEntity;
import com.privilin.countryradio.fragment.LiveFragment;
import com.privilin.countryradio.fragment.RecordingFragment;
import com.privilin.countryradio.view.TopBarManager;
import com.umeng.analytics.MobclickAgent;

public class MainActivityNew extends BaseActivity {
	RecordingFragment recordingFragment;
	LiveFragment livFragment;
	public static ResultEntity readio;
	private TopBarManager manager;
	/**
	 * True while the live fragment is visible; the toggle reads it to pick the other fragment.
	 */
	boolean isLive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_new);
		manager = new TopBarManager(MainActivityNew.this, R.string.app_name);
		manager.setGuangClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityNew.this,
						CompereSina.class);
				intent.putExtra("url",
						"http://m.weibo.cn/n/sample_station");
				startActivity(intent);
			}
		});
		// Toggles between the live and the recording fragment
		manager.setZhiBoClickListerer(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network a tap does nothing, and isLive keeps its value.
				if (isNetworkConnected(MainActivityNew.this)) {
					if (!isLive) {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						hideFragments(transaction);
						if (livFragment == null) {
							livFragment = new LiveFragment();
							// The tag "live" is what onCreate looks up after a restore.
							transaction.add(R.id.frame_content, livFragment, "live");
						} else {
							transaction.show(livFragment);
						}
						transaction.commit();
					} else {
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						hideFragments(transaction);
						if (recordingFragment == null) {
							recordingFragment = new RecordingFragment();
							transaction.add(R.id.frame_content,
									recordingFragment, "recording");
						} else {
							transaction.show(recordingFragment);
						}
						transaction.commit();
					}
					// Flipped only after the commit, so it names the fragment now shown.
					isLive = !isLive;
				}
			}
		});
		// After a restore the fragments are already back in frame_content; they are taken up again
		// rather than added twice. The screen starts on live, matching isLive = true.
		livFragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag("live");
		recordingFragment = (RecordingFragment) getSupportFragmentManager().findFragmentByTag("recording");
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);
		if (livFragment == null) {
			livFragment = new LiveFragment();
			transaction.add(R.id.frame_content, livFragment, "live");
		} else {
			transaction.show(livFragment);
		}
		transaction.commit();
	}

	/**
	 * Fragments still null were never added, so only existing ones are hidden.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (livFragment != null) {
			transaction.hide(livFragment);
		}
		if (recordingFragment != null) {
			transaction.hide(recordingFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same choice as the other main screen: background keeps this activity alive, exit
			// finishes it and ends the process.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.backtitle));
			builder.setTitle(getResources().getString(R.string.hint));
			builder.setPositiveButton(
					getResources().getString(R.string.back),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivityNew.this.moveTaskToBack(false);
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.exit),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivityNew.this.finish();
							System.exit(0);
						}
					});
			builder.create().show();
		}
		return false;
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told when this screen resumes and pauses, paired with onPause
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

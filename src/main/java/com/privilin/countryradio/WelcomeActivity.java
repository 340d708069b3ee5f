/*
 * Shows a splash image that scales up for two seconds, then picks the next screen. The animation's
 * end posts message 1 to the handler, which opens the guide when the installed version code
 * exceeds the one saved under "version", and otherwise opens the main screen, then finishes this
 * activity.
 */
package com.privilin.countryradio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.privilin.countryradio.utils.PlaySharedpreferences;

public class WelcomeActivity extends BaseActivity {
	private ImageView im = null;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int ver = getVersionCode(WelcomeActivity.this);
				// A missing entry reads as 0, so any install with a version code above 0 goes to
				// the guide first.
				int hisVer = (Integer) PlaySharedpreferences.get(
						WelcomeActivity.this, "version", 0);
				if (ver > hisVer) {
					// Saving before launching keeps the guide from showing again for this version;
					// for example, stored 3 and installed 4 shows it once, then stores 4.
					PlaySharedpreferences.put(WelcomeActivity.this, "version",
							ver);
					HelpActivity.lanuch(WelcomeActivity.this, true);//启动软件引导页
				} else {
					skip();//主页

				}
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		im = (ImageView) findViewById(R.id.imageView1);
		// Grows from half to full size, pivoting on the image's own horizontal centre and the
		// parent's vertical centre.
		ScaleAnimation anima = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
		anima.setDuration(2000);
		im.startAnimation(anima);
		anima.setAnimationListener(new AnimationImpl());
	}

	//获取当前应用的版本号
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, which the handler then treats like a version no
		// newer than any stored one.
		int i = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(context.getPackageName(), 0);
			i = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	public class AnimationImpl implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

			im.setBackgroundResource(R.drawable.bg);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			handler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private void skip() {

		startActivity(new Intent(this, MainActivityNew.class));

		finish();
	}

}

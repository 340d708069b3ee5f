/*
 * Shows four full-screen help images as swipeable pages in a ViewPager. Tapping the last page
 * closes the screen. When the screen was opened with the splash flag, that tap first opens
 * MainActivityNew with a slide transition. onCreate reads the flag before it builds the pages, so
 * the click listener sees the right value.
 */
package com.privilin.countryradio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
	public static final String INPUT_TAG="intotag";
	/**
	 * Read once in initData from the INPUT_TAG extra, and false when the extra is absent.
	 */
	private boolean ifSplashInto;
	private List<View> list;
	private ViewPager vPager_help;

	/**
	 * One page per entry, shown in this order; the last entry becomes the page that closes the
	 * screen.
	 */
	private Integer[] listImage = new Integer[] { R.drawable.help1,
			R.drawable.help2, R.drawable.help3, R.drawable.help4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initActivity();
	}

	public void initData() {
		ifSplashInto = getIntent().getBooleanExtra(INPUT_TAG, false);
	}

	public static void lanuch(Context context,boolean ifSplashInto) {
		Intent intent = new Intent(context, HelpActivity.class);
		intent.putExtra(INPUT_TAG, ifSplashInto);
		// If a HelpActivity is already in the task, the activities above it are cleared rather
		// than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void initActivity() {
		setContentView(R.layout.activity_help);
		vPager_help = (ViewPager) findViewById(R.id.vPager_help);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		list = new ArrayList<View>();
		for (int i = 0; i < listImage.length; i++) {
			ImageView iv_simple = new ImageView(HelpActivity.this);
			iv_simple.setLayoutParams(mParams);
			iv_simple.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_simple.setImageResource(listImage[i]);
			list.add(iv_simple);
		}
		// Only the last page gets a listener, so taps on earlier pages do nothing; listImage has
		// four entries, so the list is never empty here.
		list.get(list.size() - 1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ifSplashInto) {
					startActivity(new Intent(HelpActivity.this,MainActivityNew.class));
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
				finish();
			}
		});
		vPager_help.setAdapter(new MyViewPagerAdapter());
		vPager_help.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null) {
			list.clear();
			list = null;
		}
		System.gc();
	}

	/**
	 * Serves the prebuilt views in list. Each view is also its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Adds the prebuilt view for this position to the pager and returns that view as the key
		 * destroyItem later receives.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}

package com.privilin.countryradio;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "url" extra, the station's Weibo page.
 */
public class CompereSina extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina);
		WebView webView = (WebView) findViewById(R.id.wb);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

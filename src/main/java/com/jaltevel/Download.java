/*
 * Picks one banner for the activity's linearLayout1, either a web page in a WebView or an AdMob
 * AdView. The constructor looks up the layout and builds both views up front. doInBackground makes
 * an HTTP check off the UI thread. onPostExecute, back on the UI thread, adds just one of the two
 * views, centred horizontally, and starts loading it.
 */
package com.jaltevel;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download extends AsyncTask<Void, Void, Boolean> {
	private WebView mWebView;
	private Activity activity;
	private AdView mAdView;
	private LinearLayout mLayout1;
	
	public Download(Activity mActivity){
		activity = mActivity;
		mLayout1 = (LinearLayout)activity.findViewById(R.id.linearLayout1);
		mAdView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		mWebView = new WebView(activity);		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return enableAds();
	}
	
	@Override
    protected void onPostExecute(Boolean loadAd) {
		// True means the server check passed, so the web page is shown; false, including any
		// network failure, falls back to AdMob.
		if (loadAd)
			loadAd();
		else
			loadAdmob();
	}
	
	// The web ad is shown only if the server answers 200.
	private boolean enableAds(){
		URL connectURL = null;
		Boolean enable = false;
		try {
			connectURL = new URL("http://promo.example/scarey/enabled.html");		
			HttpURLConnection conn = (HttpURLConnection)connectURL.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.connect();
			
			// Only the status code is read here; the response body is never consumed before
			// disconnecting.
			int responseCode = conn.getResponseCode();
			conn.disconnect();
			if (responseCode != HttpURLConnection.HTTP_OK)
				enable = false;
			else
				enable = true;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Any MalformedURLException or IOException skips the assignment, so enable keeps its
		// initial false.
		return enable;
	}
	
	/**
	 * Drains the body byte by byte into a buffer that is then discarded, and returns the status
	 * code; any exception is reported as 401.
	 */
	private int getResponse(HttpURLConnection conn) {
		InputStream is = null;
		try {
			int code = conn.getResponseCode();
			is = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			return code;
		} catch (Exception e) {
			return HttpURLConnection.HTTP_UNAUTHORIZED;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
				}
		}
	}
	private void loadAd(){
		mLayout1.addView(mWebView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mWebView.setLayoutParams(params);
		mWebView.loadUrl("http://promo.example/scarey/");
	}
	
	private void loadAdmob(){
		mLayout1.addView(mAdView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mAdView.setLayoutParams(params);
		AdRequest adRequest = new AdRequest();
		mAdView.loadAd(adRequest);
	}
    
}

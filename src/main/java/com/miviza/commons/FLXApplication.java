/*
 * Holds app-wide banner ad settings in static fields and builds banner AdViews from them. The
 * constructor records the instance for getInstance and seeds the test-device list with the
 * emulator ID. The instance setters change the show flag, the ad unit ID and the test devices, and
 * the static activateAds reads them when an activity places a banner. Settings therefore need to
 * be changed before activateAds for the next banner to use them.
 */
package com.miviza.commons;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FLXApplication
	extends Application {
	private static FLXApplication mInstance = null;
	private static boolean mShowAds = true;
	private static String mAdUnitId = null;
	private static List<String> mTestDevices = null;
	public FLXApplication() {
		mInstance = this;
		mTestDevices = new ArrayList<String>();
		mTestDevices.add(AdRequest.DEVICE_ID_EMULATOR);
	}

	public static FLXApplication getInstance() {
		return mInstance;
	}
	
	public void setShowAds(boolean showAds) {
		mShowAds = showAds;
	}

	public boolean getShowAds() {
		return mShowAds;
	}
	
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void addTestDevice(String testDevice) {
		mTestDevices.add(testDevice);
	}

	public void clearTestDevices() {
		mTestDevices.clear();
	}

	/**
	 * Returns null when ads are off. Otherwise the banner is already added to the layout and its
	 * load started. layoutId must name a LinearLayout in the activity's current content, because
	 * the cast and addView depend on that.
	 */
	public static AdView activateAds(Activity activity, int layoutId) {
		AdView adView = null;
		if(mShowAds) {
			// Create an ad.
			adView = new AdView(activity);
			if(mAdUnitId!=null) {
				adView.setAdUnitId(mAdUnitId);
			}
			adView.setAdSize(AdSize.BANNER);

			// Add the AdView to the view hierarchy.
			LinearLayout layout = (LinearLayout) activity.findViewById(layoutId);
			layout.addView(adView);

			// Create an ad request with the registered test devices.
			AdRequest.Builder adBuilder = new AdRequest.Builder();
			Iterator<String> deviceIter = mTestDevices.iterator();
			while(deviceIter.hasNext()) {
				adBuilder.addTestDevice(deviceIter.next());
			}
			AdRequest adRequest = adBuilder.build();
			
			// Start loading the ad.
			adView.loadAd(adRequest);
		}
		return adView;
	}

}

// Stand-in for the AdMob SDK's banner view: an empty view that shows no ad and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing here, unlike the SDK, which requests and displays an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}

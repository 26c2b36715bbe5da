// Stand-in for the StartApp SDK: it shows no ads and reaches no server.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	/**
	 * Both ids are ignored here, while the SDK uses them to identify the app.
	 */
	public static void init(Context context, String developerId, String appId) {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}

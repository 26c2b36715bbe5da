// Stand-in for the AdMob SDK's banner size.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no dimensions, unlike the SDK's large banner of 320 by 100 dp.
	 */
	public static final AdSize LARGE_BANNER = new AdSize();
}
